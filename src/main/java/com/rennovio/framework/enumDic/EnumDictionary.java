package com.rennovio.framework.enumDic;

import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.JCIResourceBundle;
import com.rennovio.metasys.ui.component.mco.enumFinder.dictionary.IEnumSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Buffer for use in generating a Hashtable of Integer, String pair enumerated values. 
 * <p><b>Notes:</b></p>
 * <b>The "set id" is referred to as the "Dictionary ID" in some of our API calls. The 
 * Dictionary ID is identical to the set ID.
 *
 */
public class EnumDictionary extends Hashtable<Integer, String> implements IEnumSet 
{
	private static final Logger logger = LogManager.getLogger(EnumDictionary.class);
	/** we keep a cache of the sorted keys */
	private List<Integer> sortedKeyListCache = null;
	private List<Integer> sortedKeyListCacheByValue=null;
	/** unique ID for the dictionary created from a specific instance of this class */
	protected final int dictionaryId;

	public static final String TEXT_NOT_FOUND = " (text not found)";
	
	/** Enum ID of the known enum set used to read the characters in a string from the server */
	public static final int SUPPORTED_ATTR_ENUM_SET = 1268;
	
	/** ID where boolean enumeration are stored. */
	public static final int BOOLEAN_ENUM_SET = 90; // 90=boolean
	/** Enumeration ID indicating a value of "true" */
	public static final int ENUM_ID_TRUE = 1; // true
	/** Enumeration ID indicating a value of "false" */
	public static final int ENUM_ID_FALSE = 0; // false
	
	
	/** Defines a new enumerated set.
	 * @param dictId this enumerated set's id.
	 */
	public EnumDictionary(int dictId) 
	{
		dictionaryId = dictId;
	}

	/** Create a copy of a subset of a bundle's elements. Expects keys to be
	 * a two character prefix followed by a unique integer id.
	 * @param bundle must contain at least the enumerations to be included in "filter"
	 * @param e_dictId this enumerated set's id.
	 * @param filter optional list of key values (ids)
	 * @param additionalItems optional item list to add to the enumeration. Uses the
	 * 	 key values specified in the map  
	 */
	public EnumDictionary(JCIResourceBundle bundle, int e_dictId, List<Integer> filter, Map<Integer,String> additionalItems)
	{
		Enumeration<?> keys;
		StringBuffer buffer;
		Object key;
		Integer enumId;

		this.dictionaryId = e_dictId;
		if (bundle != null)
		{
			keys = bundle.getKeys();
			buffer = new StringBuffer();
			
			while (keys.hasMoreElements())
			{
				buffer.delete(0, buffer.length());
				key = keys.nextElement();
				buffer.append(key);
				// Drops the two character key prefix, so a key like "xx12" gives id 12. A shorter
				// or non numeric key throws NumberFormatException.
				buffer.delete(0, 2);
				enumId = Integer.valueOf(buffer.toString());
				
				if (filter == null)
				{
					super.put(enumId, bundle.getString(key.toString()));
				}
				else if (filter.contains(enumId))
				{
					super.put(enumId, bundle.getString(key.toString()));
				}
			}
		}
		if (additionalItems != null)
		{
			for (Map.Entry<Integer,String> me : additionalItems.entrySet())	
			{
				// Additional items are put after the filtered bundle entries and replace any entry
				// with the same id.
				super.put(me.getKey(), me.getValue());
			}
		}
	}
	
	/**
	 * Creates a copy of the specified map. This constructor
	 * does not accept custom dictionary ids.
	 * @param copyMe map to be copied
	 */
	public EnumDictionary( Map copyMe )
	{
		// This constructor supports cases where the dictionary ID is
		// not part of the specified set, so -1 is used here.
		this.dictionaryId = -1;
		if (copyMe != null)
		{
			for ( Map.Entry<Integer,String> me : (Set<Map.Entry<Integer,String>>)copyMe.entrySet() )
			{
				super.put( me.getKey(), me.getValue() );
			}
		}
	}	
	
	/** Creates a copy of a properties object.
	 * @param orgData object from which to copy enumeration
	 * @param setId DictionaryID
	 * @param filter optional list of key values (ids)
	 * @param additionalItems optional item list to add to the enumeration. Uses the
	 * 	 key values specified in the map  */
	public EnumDictionary(Properties orgData, int setId, List<Integer> filter, Map<Integer, String> additionalItems)
	{
		this.dictionaryId = setId;
		if (orgData != null)
		{
			
			Object key;
			String value;
			Integer enumId;
			for (Map.Entry<Object, Object> me : orgData.entrySet())	
			{
				key = me.getKey();
				value = me.getValue().toString();
				enumId = Integer.valueOf(key.toString());
				if (filter == null)
				{
					super.put(enumId, value);
				}
				else if (filter.contains(enumId))
				{
					super.put(enumId, value);
				}
			}
			// Unlike the bundle constructor, additional items are ignored when orgData is null.
			if (additionalItems != null)
			{
				for (Map.Entry<Integer,String> me : additionalItems.entrySet())	
				{
					super.put(me.getKey(), me.getValue());
				}
			}
		}
	}
	

	/**
	 * Returns the description of the specified enumeration instance 
	 * @param enumId index ID of the enumeration instance
	 * @return description of the specified enumeration instance 
	 */
	public String get(int enumId)
	{
		return get(Integer.valueOf(enumId), true);
	}

	/** Returns the description of the specified enumeration instance. Logs error message if
	 * enumeration is not found
	 * 
	 * @param enumId index ID of the enumeration instance
     * @return description of the specified enumeration instance or an error message if 
     *         not found
     */

	public String get(Integer enumId)
	{
		return get(enumId, true);
	}
	
	/** Returns the description of the specified enumeration instance. May log error message if
	 *  not found.
	 * @param enumId index ID of the enumeration instance
	 * @param logError flag indicating if an error message should be logged if the
	 *        specified enum ID is not found.
     * @return description of the specified enumeration instance or an error message if 
     *         not found
     */
	public String get(Integer enumId, boolean logError)
	{
		String l_text;
		
		try
		{
			l_text = getValue(enumId);
			 
			// Resets the ascending key cache after every successful lookup. The by-value cache is
			// never reset.
			sortedKeyListCache = null;
		}
		catch (IndexOutOfBoundsException ex)
		{
			// Our convention is to give the user some way to identify an enumerated
			// field that was not found. Make it obvious that the string is
			// intentional by separating the key to the set and individual enum with colons.
			l_text = dictionaryId + ":"+ enumId + TEXT_NOT_FOUND;
			// A miss never throws. It returns text such as "90:5 (text not found)".
			if (logError)
			{
				logger.error("Item " + enumId + " was not found for set " + dictionaryId);
			}
		}
		return l_text;
	}
	
	/** Returns the text entry of the hashtable. 
	 * If an invalid value is received, the IndexOutOfBounds expected to be handled by the client. 
	 * 
	 * @param enumId index ID of the enumeration instance
	 * @return the text from the hashtable.
	 * @throws IndexOutOfBoundsException if the object has never been initialized with the given ID. */
	public String getValue(Integer enumId) throws IndexOutOfBoundsException
	{
		String l_text = super.get(enumId);
		
		if (null == l_text)
		{
			throw new IndexOutOfBoundsException("Invalid enum set:" + dictionaryId + " index:" + enumId);
		} 
		
		return l_text;
		
	}
	
	
	/** Returns the enumerated key that matches the value, or null if not found.
	 * @param value text descriptor used to search for enumerated value. Defaults to case sensitive search.
	 * @return the enumerated key that matches the value, or null if not found.
	 */
	public Integer getKey(String value)
	{
        // default search is case sensitive
		return getKey(value, true);
	}
	
	/** Returns the enumerated key that matches the value, or null if not found.
	 * @param value text descriptor used to search for enumerated value.
	 * @param caseSensitive flag indicating if we care about the value's case. The default is true.
	 * @return the enumerated key that matches the value, or null if not found.
	 */
	public Integer getKey (String value, boolean caseSensitive) throws IllegalArgumentException
	{
		if (value == null)
		{
			throw new IllegalArgumentException("null value");
		}
		
		// we need to create a special instance of the table
		Map<String,Integer> reverseTable = new Hashtable<String,Integer>();
		
		String l_value;
		for (Integer key : getEnumIds())
		{
			l_value = super.get(key);

			// do we care about case?
			if (!caseSensitive && l_value!=null)
			{
				// make the search case insensitive
				l_value = l_value.toLowerCase();
			}
			// Duplicate texts keep the highest id, because ids are visited in ascending order and
			// later puts win.
			reverseTable.put(l_value, key);	
		}
				
		// In the case insensitive branch only toLowerCase is applied, with the default locale.
		return reverseTable.get(caseSensitive ? value : value.toLowerCase());
	}
	
	/** Returns a copy of this dictionary's sorted keys. The list is sorted
	 * from lowest value to highest value.
	 *  
	 * @return the sorted keys.
	 */
	public List<Integer> getSortedKeyList()
	{
		if (sortedKeyListCache == null)
		{
			List<Integer> newList = new ArrayList<Integer>(keySet());

			/** sort from lowest to highest */
			Collections.sort(newList);

			sortedKeyListCache = newList;
			
		}
		/** NOTE: returning a copy so manager controls the list */
		return new ArrayList<Integer>(sortedKeyListCache);

	}	
	
	/** Returns the dictionary identifier associated with a instance of this class. 
	 * @return the dictionary identifier associated with a instance of this class. 
	 */
	public int getDictionaryId()
	{
		return dictionaryId;
	}	

	
	/* ************************************************************
	 * Default methods and their overrides 
	 */
	 /** Override access to add methods to throw a unsupported operation exception */
	 public boolean add(Object obj)
	 {
		// These collection methods are not Hashtable overrides. Removal and clear are disabled,
		// but put stays open.
		throw new UnsupportedOperationException();
	 }

	/** Override method to throw a unsupported operation exception */
	 @Override
	public String remove(Object key)
	 {
		 throw new UnsupportedOperationException();
	 }

	 public boolean addAll(Collection c)
	 {
		throw new UnsupportedOperationException();
	 }

	 public boolean removeAll(Collection c)
	 {
		throw new UnsupportedOperationException();
	 }
	 
	 public boolean retainAll(Collection c) 
	 {
		throw new UnsupportedOperationException();
	 }

		
	/** Clear the list - disabled */
	@Override
	public void clear()
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Whether this dictionary needs sorting
	 * @return <code>true</code> if needs sorting, <code>false</code> otherwise
	 */
	public boolean needsSorting() 
	{
		// Some dictionaries need sorting
		switch (dictionaryId)
		{
			case DictionaryUtil.UNIT_NAMES: 
				return true;
			case SUPPORTED_ATTR_ENUM_SET:
			case DictionaryUtil.TWO_STATE_NAMES:
			case DictionaryUtil.MULTISTATE_NAMES:
			case DictionaryUtil.ENUM_SET_NAMES:
				return true;
			default:
				return false;
		}
	}

	/** Returns a dynamic copy of this dictionary's keys, sorted by their text. 
	 * 
	 * @return the sorted keys.
	 */
	public List<Integer> getSortedKeyListByValue()
	{
		if (sortedKeyListCacheByValue == null)
		{
			List<Integer> newList = new ArrayList<Integer>(keySet());

			/** Sort from a-z */
			Collections.sort(newList, new Comparator<Object>()
			{
				public int compare(Object first,Object second)
				{
					// Uses get, so a missing key yields the not-found text instead of null.
					String s1 = get(first);
					String s2 = get(second);
					return s1.compareTo(s2);
				}
			});

			sortedKeyListCacheByValue = newList;
			
		}
		/** NOTE: returning a copy so manager controls the list */
		return new ArrayList<Integer>(sortedKeyListCacheByValue);
		
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + dictionaryId;
		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!super.equals(obj))
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		EnumDictionary other = (EnumDictionary)obj;
		if (dictionaryId != other.dictionaryId)
		{
			return false;
		}
		return true;
	}
	
	/** Returns the set ID for this enumeration. Each enumeration has a set ID
	 * (instance variable <code>dictionaryId</code>).
	 * 
	 * @return the enumeration set's unique identifier
	 */
	public Integer getSetID()
	{
		return getDictionaryId();
	}

	public String getSetName()
	{
		return DictionaryUtil.getEnumSetName(getSetID());
	}

	public List<Integer> getEnumIds()
	{
		return getSortedKeyList();
	}

	/** Returns the text the specified enum ID represents in the enumeration,
	 * or an error message if the given enum key doesn't exist in the 
	 * enumeration
	 * 
	 * @param enumId index ID of the enumeration instance
     * @return description of the specified enumeration instance 
	 */
	public String getValue(int enumId) throws IndexOutOfBoundsException
	{
		// Despite its name and throws clause, this returns the not-found text and never throws.
		return get(Integer.valueOf(enumId));
	}
}
