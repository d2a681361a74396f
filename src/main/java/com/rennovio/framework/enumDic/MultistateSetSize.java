package com.rennovio.framework.enumDic;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

/** Provides a static cache for multistate set sizes.
 * <p>
 * Once loaded, a multistate set size is assumed to be static. To refresh
 * the contents, the data must be reloaded.
 * </p>
 *
 */
public class MultistateSetSize 
{	
	/** Stores a list of all Multistate fields by name, and the value of their
	 * multistate set indexes. */
	private static final HashMap<String,Integer> map = new HashMap<String,Integer>();
	
	
	/* 
	 * Static block forces the map to be loaded on first class call. We don't
	 * want to enforce a singleton since all we need is this map
	 */
	static
	{
		ResourceBundle msBundle = ResourceBundle.getBundle(
				"com.rennovio.framework.domain.dictionary.metasys_MultistateSetSize");
		loadMap(msBundle);
	}
	
	/** Loads the set sizes from the bundle, dropping the two character key prefix. */
	private static void loadMap(ResourceBundle msBundle)
	{

		
		Enumeration<?> keys = msBundle.getKeys();
		StringBuffer buffer = new StringBuffer();
		Object key;
		
		while (keys.hasMoreElements())
		{
			buffer.delete(0, buffer.length());
			key = keys.nextElement();
			buffer.append(key);
			buffer.delete(0, 2);
			// A non numeric value throws during class initialisation.
			map.put(buffer.toString(), new Integer(msBundle.getString((String)key)));
		}
	}
	
    /** Returns the size of the specified property's multistate set.
	 * 
	 * @param dId dictionary ID
	 * @param reference object reference of the action taker. Used
	 * to get custom set information for the owning site.
     * @return multistate set size, or -1 if unknown.
     */
    public static int getMultistateSetSize(Integer dId, FullyQualifiedReference reference)
    {
    	// Form the key for our map method
    	String key = DictionaryUtil.getDictionaryKey(dId, reference);
    	// Lets assume this is not a valid ID
        int size = -1;
        
    	// lets see if we have it in our cache
        Integer cachedSize = map.get(key);
		if (cachedSize != null)
		{
			// A cached size is returned as is. It is not checked against the current dictionary.
			size = cachedSize.intValue();
		}
		else
		{
			// enum set not in the cache. read from dictionary
			EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(
					dId.intValue(), reference);
			if (dictionary != null)
			{
				size = dictionary.size();
				// Only a loaded dictionary is cached. When none is found, -1 is returned and the
				// lookup is retried on each call.
				setMultistateSetSize(key, size);
			}
		}
		return size;
    }
    
    /** Stores the size of the multistate set by key.
     *
     * @param key The property dictionary key.
     * @param size multistate set size.
     */
    public static void setMultistateSetSize(String key, int size)
    {
    	MultistateSetSize.map.put(key, size);	
    }
    
    /**
     * Clears the multistate set size for given dictionary key.
     * 
     * @param key The property dictionary key.
     */
    public static void clearMultistateSetSize(String key)
    {
    	if (map.containsKey(key))
    	{
    		map.remove(key);
    	}
    }
    
    /** Empty and reload the contents of this map */
    public static void reset()
    {
    	// Drops the runtime entries as well, not just the bundle ones.
    	map.clear();
    	ResourceBundle msBundle = ResourceBundle.getBundle(
			"com.rennovio.framework.domain.dictionary.metasys_MultistateSetSize");
    	loadMap(msBundle);
    }
}
