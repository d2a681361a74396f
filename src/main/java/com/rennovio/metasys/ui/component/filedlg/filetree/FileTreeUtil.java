package com.rennovio.metasys.ui.component.filedlg.filetree;

import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.security.UserAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers mapping file tree paths to names and category ids to names, filtered by the
 * logged-in user's permitted categories.
 */
public class FileTreeUtil
{
	private static final Logger logger = LogManager.getLogger(FileTreeUtil.class);
	
	/**
	 * Given a full path return just the parent dir name.
	 * 
	 * @param fullPath
	 * 	ie ROOT/aaa/bbb
	 * 
	 * @return
	 * 	The string will use front-slash character separators regardless
	 * of the platform we run on. ie ROOT/aaa if fullPath is ROOT/aaa/bbb
	 */
	public static String getParentDirName(String fullPath)
	{
		// File.getParent returns null when the path has no parent, such as a bare "bbb", and that
		// null is returned as is.
		String str = (new File(fullPath)).getParent();
		
		if (str != null) 
		{
			// Normalizes Windows separators, so "ROOT\aaa" becomes "ROOT/aaa".
			str = str.replace('\\', '/');
		}
				
		return str;
	}
		
	/**
	 * Given a full path return just the last dir name.
	 * 
	 * @param fullPath
	 * 	ie ROOT/aaa/bbb
	 * 
	 * @return
	 * 	bbb if fullPath = ROOT/aaa/bbb
	 */
	public static String getEndingDirName(String fullPath)
	{
		// if it is a file we only put the filename (not the full path)
		// and ends with the extension
		String str = (new File(fullPath)).getName();
		
		// File.getName gives an empty name for a path with no name part, such as "/", so the whole
		// path is returned instead.
		if (str == null || str.length() == 0)
		{
			// this is probably a directory
			str = fullPath;
		}
		
		return str;
	}

	/**
	 * Returns the enum 33 name for a numeric id string; a string that does not parse as an integer
	 * is returned unchanged.
	 */
	public static String getCategoryString(String categoryIdString)
	{
		if (categoryIdString == null)
		{
			return null;
		}
		
		Integer categoryId = null;
		
		try
		{
			categoryId = new Integer(categoryIdString);
		}
		catch (Exception e)
		{
			// if string is not able to be converted to categoryId then just return
			return categoryIdString;
		}
		
		return WizardUtil.getEnumString(DictionaryUtil.SECURITY_CATEGORY_NAMES, categoryId);
	}

	/**
	 * Reverse of getCategoryString: walks the sorted keys of enum 33 and returns the first key
	 * whose name equals categoryName, or categoryName itself when none matches.
	 */
	public static String getCategoryIdFromName(String categoryName)
	{
		List keyList = DictionaryUtil.getEnumDictionary(DictionaryUtil.SECURITY_CATEGORY_NAMES).getSortedKeyList();
		
		Iterator i = keyList.iterator();
		
		while (i.hasNext())
		{
			Integer currentKey = (Integer)i.next();
			
			String currentCategoryName = WizardUtil.getEnumString(DictionaryUtil.SECURITY_CATEGORY_NAMES, currentKey);
			
			if (currentCategoryName.equals(categoryName))
			{
				return currentKey.toString();
			}
		}
		
		return categoryName;
	}
	
	public static List getViewAuthorizedCategoryIds()
	{
		return FileTreeUtil.getAuthorizedCategoryIds(8);
	}

	public static List getViewAuthorizedCategoryNames()
	{
		return FileTreeUtil.getAuthorizedCategoryNames(8);
	}

	/**
	 * Union of types 7 and 6 with no duplicates; the type 6 list comes first and type 7 ids not
	 * already in it are appended.
	 */
	public static List getModifyConfigureAuthorizedCategoryIds()
	{
		List cat1 = FileTreeUtil.getAuthorizedCategoryIds(7);
		List cat2 = FileTreeUtil.getAuthorizedCategoryIds(6);
		
		Iterator cat1Itr = cat1.iterator();
		
		while (cat1Itr.hasNext())
		{
			Object id = cat1Itr.next();
			
			if (!cat2.contains(id))
			{
				// This adds into the list returned by getAuthorizedCategoryIds(6), so that list
				// must accept add.
				cat2.add(id);
			}
		}
		
		return cat2;
	}

	public static List getModifyConfigureAuthorizedCategoryNames()
	{
		List cat1 = FileTreeUtil.getAuthorizedCategoryNames(7);
		List cat2 = FileTreeUtil.getAuthorizedCategoryNames(6);
		
		Iterator cat1Itr = cat1.iterator();
		
		while (cat1Itr.hasNext())
		{
			Object name = cat1Itr.next();
			
			if (!cat2.contains(name))
			{
				cat2.add(name);
			}
		}
		
		return cat2;
	}
	
	public static List getAuthorizedCategoryIds(int categoryType)
	{
		// A missing record is logged and treated as no permissions, giving an empty list rather
		// than null.
		UserAuthorizationRecord uar = MetasysProperties.userAuthorizationRecord;
		
		if (uar == null)
		{
			logger.error("No User Authorization Record. Assuming no permissions.");
			
			return new ArrayList(0);
		}
		
		// returns list of Integers
		//
		List catList = uar.getPermittedCategories(categoryType);
		
		if (catList == null)
		{
			return new ArrayList(0);
		}
		else
		{
			return catList;
		}
	}
	
	/**
	 * Names are in the same order as the ids for the type.
	 */
	public static List getAuthorizedCategoryNames(int categoryType)
	{
		List catList = new ArrayList();
		
		Iterator intItr = FileTreeUtil.getAuthorizedCategoryIds(categoryType).iterator();
		
		while (intItr.hasNext())
		{
			int id = ((Integer)intItr.next()).intValue();

			String catName = WizardUtil.getEnumString(DictionaryUtil.SECURITY_CATEGORY_NAMES, id);
			
			catList.add(catName);
		}
		
		return catList;
	}
	
}
