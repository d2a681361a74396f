package com.rennovio.metasys.ui.wizard.extensionInstanceWizard;

import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionListPanel;

import java.util.Properties;

/**
 * Parent entry built from a reference or from a GetViewList view definition.
 */
public class ParentSelection 
{
	private String reference = null;
	private String userName = null;
	private Integer classId = null;
	private String classVersion = null;
	
	/**
	 * Reference and class id are required. A null name or version is accepted.
	 */
	public ParentSelection(String ref, String name, Integer cid, String version)
	{
		if ((cid == null) || (ref == null))
			throw new RuntimeException(LangStringResources.getString("Wizard.NULLinput"));
		reference = ref;
		userName = name;
		classId = cid;
		classVersion = version;
	}
	
	/**
	 * The class version is always null here. The class id comes from the view id through the
	 * properties lookup, which throws if no mapping exists.
	 */
	public ParentSelection(ViewDefn view)
	{
		if (view == null)
			throw new RuntimeException(LangStringResources.getString("Wizard.NULLinput"));
		reference = view.getReference();
		userName = view.getItemName();
		
        // Fall back to the reference when no name is set.
        if ((userName == null) || (userName.length() == 0))
        {
        	userName = reference;
        }
        
    	classId = getClassIdFromViewId(new Integer(view.getId()));
    	classVersion = null;                    		
	}
	
	/**
	 * Get the Instance reference string for this item
	 * @return the Instance reference string for this item
	 */
	public String getReference()
	{
		return reference;
	}

	/**
	 * Get the user visible name for this item
	 * @return the name for this item
	 */
	public String getName()
	{
		return userName;
	}

	/**
	 * Get the class Id for this item
	 * @return the class Id for this item
	 */
	public Integer getClassId()
	{
		return classId;
	}
	
	/**
	 * Get the class version for this item 
	 * @return the class version for this item
	 */
	public String getClassVersion()
	{
		return classVersion;
	}
	
	/**
	 * Set the reference string for this item
	 * @param ref the new reference for this item
	 */
	public void setReference(String ref)
	{
		reference = ref;
	}

	/**
	 * Set the user visible name for this item
	 * @param name the name for this item
	 */
	public void setName(String name)
	{
		userName = name;
	}

	/**
	 * Set the class Id for this item
	 * @param cid the class Id for this item
	 */
	public void setClassId(Integer cid)
	{
		classId = cid;
	}
	
	/**
	 * Set the class version for this item 
	 * @param version the class version for this item
	 */
	public void setClassVersion(String version)
	{
		classVersion = version;
	}
    
    /**
     * Reloads the properties file on every call. It looks up key "<viewId>class", so view 12 reads
     * "12class". A missing or unreadable file, or a blank or missing value, throws; a non-numeric
     * value makes the Integer constructor throw NumberFormatException.
     */
    private Integer getClassIdFromViewId(Integer viewId)
    {
    	if (viewId == null)
    		throw new RuntimeException(LangStringResources.getString("Wizard.NULLinput"));
    	
        Properties props = new Properties();
        try
        {
            props.load(ExtensionListPanel.class.getResourceAsStream("ExtensionListPanel.properties"));
        }
        catch(Exception e) 
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.MissingProperties"));
        }
        
        String classType = props.getProperty(viewId.toString() + "class"); // returns a string
        if ((classType == null) || (classType.equals("")))
        	throw new RuntimeException(LangStringResources.getString("Wizard.InvalidExtClass"));
        
        return new Integer(classType);
    }
}
