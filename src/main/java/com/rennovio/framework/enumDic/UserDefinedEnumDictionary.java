package com.rennovio.framework.enumDic;

import com.rennovio.domain.reference.FullyQualifiedReference;

import java.util.Map;
import java.util.Properties;

/** A user defined EnumDictionary implementation used when the user changes the enumeration list.
 * All of the enumeration values are stored locally in this class.
 * <br> See Also {@link CustomEnumDictionary}.
 *
 */
public class UserDefinedEnumDictionary extends CustomEnumDictionary
{
	/**
	 * Map supplied by the caller. Its entries are copied into the set by populateCustomSet.
	 */
	private Map<Integer,String> customEnums = null;
	
	/** Constructor for the enumeration dictionary that will be used when the user
	 * changed an enumeration list
	 * @param enumList a Map of integer keys that map to the corresponding type of enumerated text.
	 * @param setId The SetId used to identify an enumeration set for this object.
	 * @param name The String name used for this enumeration set. 
	 * @param siteRef The object reference for the site this custom enumeration is attached to.
	 */
	public UserDefinedEnumDictionary (Map<Integer, String> enumList, int setId, String name,
			FullyQualifiedReference siteRef)
	{
		// The superclass constructor already calls populateCustomSet through this override, while
		// customEnums is still null. The explicit call below is what actually adds the entries.
		super(setId, siteRef);
		this.customEnums = enumList;
		this.setName = name;
		// Adds the entries as given, without merging standard values or caching the set size.
		populateCustomSet();
	}
	
	/** Populates the set from the locally held user defined enums.
	 */
	@Override
	protected void populateCustomSet()
	{
		if (customEnums != null)
		{
			for (Map.Entry<Integer, String> entry : customEnums.entrySet())
			{
				put(entry.getKey(), entry.getValue());
			}
		}
	}

	
	/** User defined values are held locally, so there are no XML properties. */
	@Override
	protected Properties getProperties()
	{
		return new Properties();
	}
	
	/** The set name is given to the constructor instead. */
	@Override
	protected String retreiveEnumName()
	{
		return "";
	}
}
