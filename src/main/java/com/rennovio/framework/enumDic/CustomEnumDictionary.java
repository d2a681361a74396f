package com.rennovio.framework.enumDic;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.util.CustomDictionaryUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.GetStandardEnumSetCmd;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Enumeration set that layers custom values, read from the site's XML, over the standard set with
 * the same id. Lookups of missing ids re-read the XML before falling back.
 */
public class CustomEnumDictionary extends EnumDictionary
{
	
	/** Logger reference **/
	private static Logger logger = LogManager.getLogger(CustomEnumDictionary.class.getName());
	/**
	 * Cleared by the constructors that copy a starting point, set again by the copy constructor
	 * that takes a CustomEnumDictionary.
	 */
	private boolean isUserDefined = true;
	/**
	 * Ids at or above this value in set 33 are custom object categories. Ids below it come from
	 * the standard set.
	 */
	private static final int FIRST_CUSTOM_OBJECT_CATEGORY_ENUM_ID = 100;
	
	private final FullyQualifiedReference siteDeviceReference;
	protected String setName;
	private final ItemMonitoringAndCommandingWSImpl wsImpl;

	/** Document representing custom enumerations XML data. */
	private Element xmlData;
	
	
	public CustomEnumDictionary(int id, FullyQualifiedReference reference)
	{
		this(id, reference, new ItemMonitoringAndCommandingWSImpl());
	}

	public CustomEnumDictionary(EnumDictionary standard, FullyQualifiedReference reference)
	{
		this(standard, reference, new ItemMonitoringAndCommandingWSImpl());
	}

	public CustomEnumDictionary(CustomEnumDictionary standard)
	{
		this(standard, new ItemMonitoringAndCommandingWSImpl());
	}

	public CustomEnumDictionary(int id, FullyQualifiedReference reference, ItemMonitoringAndCommandingWSImpl wsImpl)
	{
		// Fetches the custom XML through wsImpl before the main constructor runs. A null result
		// leaves the set empty apart from what the caller adds.
		this(id, reference, CustomDictionaryUtil.getCustomEnumXML(reference, wsImpl), wsImpl);
	}
	public CustomEnumDictionary(int dictId, FullyQualifiedReference siteDeviceReference, Element xmlData,
			ItemMonitoringAndCommandingWSImpl wsImpl)
	{
		super(dictId);
		this.wsImpl = wsImpl;
		this.siteDeviceReference = siteDeviceReference;
		this.xmlData = xmlData;
		
		// With no XML or no device reference the set is not populated and setName stays null.
		if (null == xmlData)
		{
			logger.info("No custom Enumerations defined");
		}
		else if (null == siteDeviceReference || siteDeviceReference.getDeviceReference().isEmpty())
		{
			logger.info("Custom Enumeration Created with Empty siteDeviceReference with Id=" + dictId);
		}
		else
		{	
			populateCustomSet();
			// Must follow populateCustomSet, because the name lookup reads the same xmlData and
			// dictionaryId.
			setName = retreiveEnumName();
		}
	}
	public CustomEnumDictionary(EnumDictionary startingPoint, FullyQualifiedReference reference,
			ItemMonitoringAndCommandingWSImpl wsImpl)
	{
		// The custom values go in first. The starting point's entries are then put over them, so
		// the starting point wins on any shared id.
		this(startingPoint.getDictionaryId(), reference, wsImpl);
		
		for (Integer enumId : startingPoint.getSortedKeyList())
		{
			put(enumId, startingPoint.get(enumId));
		}
		isUserDefined = false;
	}

	public CustomEnumDictionary(EnumDictionary startingPoint, FullyQualifiedReference reference,
			ItemMonitoringAndCommandingWSImpl wsImpl, Element xmlData)
	{
		this(startingPoint.getDictionaryId(), reference, xmlData, wsImpl);
		for (Integer enumId : startingPoint.getSortedKeyList())
		{
			put(enumId, startingPoint.get(enumId));
		}
		isUserDefined = false;
	}
	
	public CustomEnumDictionary(CustomEnumDictionary startingPoint, ItemMonitoringAndCommandingWSImpl wsImpl)
	{
		this(startingPoint, startingPoint.siteDeviceReference, wsImpl);
		// Overrides the false set by the delegated constructor, so a copy of a custom set still
		// reports as user defined.
		isUserDefined = true;
	}

	/**
	 * @return whether this set is user defined
	 */
	public boolean isUserDefined()
	{
		return isUserDefined;
	}

	/** Populates the custom enums for the given dictionary id **/
	protected void populateCustomSet()
	{
		Properties customSet;
		boolean usingStartingPoint = false;
		// Set 800 has no XML section of its own and is built from the 801 and 802 sections. Where
		// both define an id, 802 wins because it is merged last.
		if (dictionaryId == DictionaryUtil.ENUM_SET_NAMES)
		{
			usingStartingPoint = true;
					
			customSet = CustomDictionaryUtil.getPropertiesFromXML(
					DictionaryUtil.TWO_STATE_NAMES, xmlData);
			if (!customSet.isEmpty())
			{
				mergeEnumerations(customSet);
			}
			
			customSet = CustomDictionaryUtil.getPropertiesFromXML(
					DictionaryUtil.MULTISTATE_NAMES, xmlData);
			if (!customSet.isEmpty())
			{
				mergeEnumerations(customSet);
			}
		}
		else
		{
			customSet = CustomDictionaryUtil.getPropertiesFromXML(
					dictionaryId, xmlData);
			
			if (!customSet.isEmpty())
			{				
				mergeEnumerations(customSet);
			}
			else
			{
				// An empty custom section leaves the set empty, with no standard values merged and
				// no size cached.
				return;
			}
		}

		/** Need to merge in non user defined enums as well:
		 * the ids below 30000 for the 800 sets and the 0-99 from 33 **/
		if (dictionaryId == DictionaryUtil.SECURITY_CATEGORY_NAMES)
		{
			// Adds the standard categories 0 to 99. The loop stops at the first id of 100 or more.
			mergeTranslatedEnums(FIRST_CUSTOM_OBJECT_CATEGORY_ENUM_ID);
		}
		else if (dictionaryId == DictionaryUtil.TWO_STATE_NAMES 
				|| dictionaryId == DictionaryUtil.MULTISTATE_NAMES 
				|| usingStartingPoint)
		{
			// Copies standard ids in ascending order until the first id in 30000 to 33999. Larger
			// ids are skipped even if they lie above the range.
			mergeTranslatedEnums(30000, 
					33999);
		}
		
		// The cached size is keyed by set id and site, so each site keeps its own count.
		if (size() > 0)
		{
			/** Add enum set size to map **/
			MultistateSetSize.setMultistateSetSize(
					DictionaryUtil.getDictionaryKey(
							dictionaryId, siteDeviceReference), size());
		}
		
	}

	/** Merge in any custom enumerated values with this set.
	 * @param enumData */
	private void mergeEnumerations(Properties enumData)
	{
		logger.debug("Creating Custom Set "+dictionaryId+":");
		Enumeration<?>  l_definedEnumIds = enumData.keys();
		while (l_definedEnumIds.hasMoreElements())
		{
			String currentKey = (String)l_definedEnumIds.nextElement();
			// A key that is not a decimal integer throws NumberFormatException out of the
			// constructor.
			Integer l_enumIdAsKey = Integer.valueOf(currentKey);
			String l_value = enumData.getProperty(currentKey);
			logger.debug(l_enumIdAsKey+ " = " + l_value);
			put(l_enumIdAsKey, l_value);
		}
		
	}

	/** Based on the dictionaryId matching the enum id in the properties it will get the ENUM name from the XML
	 * @return enumName */
	protected String retreiveEnumName()
	{
		String enumName = null;
		// The 800 range sets take no name from the XML, so getSetName returns null for them.
		if (dictionaryId == DictionaryUtil.ENUM_SET_NAMES 
				|| dictionaryId == DictionaryUtil.TWO_STATE_NAMES
				|| dictionaryId == DictionaryUtil.MULTISTATE_NAMES)
		{
			return enumName;
		}
		
		// The name of set N is the entry with id N in the 801 section, or else in the 802 section.
		Properties twoStateNames = CustomDictionaryUtil.getPropertiesFromXML(DictionaryUtil.TWO_STATE_NAMES, xmlData);
		Properties multistateNames = CustomDictionaryUtil.getPropertiesFromXML(DictionaryUtil.MULTISTATE_NAMES, xmlData);
		enumName = getPropertyValueOfDicId(twoStateNames, multistateNames);
		return enumName;
	}
	
	/** @param enumsProperties the properties to search for the matching dicId.
	 * @return the matching value, or null if none matches */
	private String getPropertyValueOfDicId(Properties... enumsProperties)
	{
		String enumName = null;
		for(Properties enums : enumsProperties)
		{
			if (enums == null || enums.keys() == null)
			{
				continue;}
			Enumeration<?> enumsKeys = enums.keys();
			while (enumsKeys.hasMoreElements())
			{
				String currentKey = (String)enumsKeys.nextElement();
				// Unboxes the key and compares it as an int. A non numeric key throws
				// NumberFormatException.
				if (dictionaryId == Integer.valueOf(currentKey))
				{
					enumName = enums.getProperty(currentKey);
					return enumName;
				}
			}
		}
		return enumName;
	}
	
	/** @param dictionaryId the id of the standard set to fetch.
	 * @return the standard set, or null if it could not be fetched */
	private EnumDictionary getStandardEnumSet(int dictionaryId)
	{
		GetStandardEnumSetCmd stdCmd = new GetStandardEnumSetCmd(null);
		stdCmd.setDictionaryID(dictionaryId);
		
		try
		{
			stdCmd.processCommand();
		}
		catch (CommandExecutionException exp)
		{
			// On failure the results are still returned, so the callers see whatever getResults
			// holds, which may be null.
			logger.error("Failed to get enum set:" + this.dictionaryId, exp);
		}
		
		return (EnumDictionary)stdCmd.getResults();
	}

	/** Fill in the values that are not able to be defined.
	 * @param numberOfUserDefinableItems the enum ID of the first system controlled enumeration */
	private void mergeTranslatedEnums(int numberOfUserDefinableItems)
	{
		EnumDictionary fullDictionary = getStandardEnumSet(dictionaryId);
		if (fullDictionary == null)
		{
			return;
		}
	
		for (Integer enumId : fullDictionary.getSortedKeyList())
		{
			/** These must always exist for each site - don't check for duplicates. **/
			if (enumId < numberOfUserDefinableItems)
			{
				// These are put without checking for an existing value, so a standard value
				// replaces a custom one with the same id.
				put(enumId, fullDictionary.get(enumId));
			}
			else
			{
				// The keys are sorted, so no later id can fall below the limit.
				break;
			}
		}
	}
	
	/**
	 * @param lowerBound inclusive, merging stops at the first item in this range
	 * @param upperBound inclusive 
	 */
	private void mergeTranslatedEnums(int lowerBound, int upperBound)
	{
		EnumDictionary fullDictionary = getStandardEnumSet(dictionaryId);
		if (fullDictionary == null)
		{
			return;
		}
	
		for (Integer enumId : fullDictionary.getSortedKeyList())
		{
			/** These must always exist for each site - don't check for duplicates. **/
			if (enumId >= lowerBound && enumId <= upperBound)
			{
				// Merging stops for good here. Standard ids above upperBound are never added.
				break;
			}
			
			put(enumId, fullDictionary.get(enumId));
		}
	}
	
	/** Update current enum with specified enum.. 
	 * @param enumIdToBeUpated */
	private void updateEnumerationSet(int enumIdToBeUpated)
	{
		// Every lookup miss makes a fresh web service call, and a miss that is still absent makes
		// the call again next time.
		xmlData = CustomDictionaryUtil.getCustomEnumXML(this.siteDeviceReference, wsImpl);
		
		/*  No custom enum defined for the site */
		if (null == xmlData)
		{	
			logger.info("No Custom Enumerations Defined");
			return;
		}
		
		Properties customSet = CustomDictionaryUtil.getPropertiesFromXML(dictionaryId, xmlData);
		
		if (null != customSet)
		{
			logger.debug("Updating Standard Set "+dictionaryId+":");
			Enumeration<?> customIds = customSet.keys();
			if (customSet != null && customSet.keys() != null)
			{
				while (customIds.hasMoreElements())
				{
					String value = (String)customIds.nextElement();
					// A non numeric key throws NumberFormatException up through get.
					Integer userDefinedEnumId = new Integer(value);
					String l_value = customSet.getProperty(value);
					// Adds 9 to the id in the log message only. The value stored is unaffected.
					logger.debug(9+userDefinedEnumId+ " = " + l_value);
					if (userDefinedEnumId.intValue() == enumIdToBeUpated)
					{
						put(enumIdToBeUpated, l_value);
						break;
					}
				}
			}
		}
	}


	@Override
	public String get(int enumId)
	{
		String l_text;
		// Passes false, so a miss here logs nothing, unlike EnumDictionary.get(int), which logs
		// the error.
		l_text = get(Integer.valueOf(enumId), false);

		return l_text;
	}

	@Override
	public String get(Integer enumId, boolean logIt)
	{
		if (!containsKey(enumId))
		{
			updateEnumerationSet(enumId);
		}
		return super.get(enumId,logIt);
	}

	@Override
	public String getSetName()
	{
		return setName;
	}
	
	/**
	 * Returns true iff categoryId represents a custom object category.
	 *
	 * @param categoryId possibly custom object category id
	 * @return true iff categoryId represents a custom object category
	 */
	public static Boolean isCustomCategory(int categoryId)
	{
		// Any id from 100 up counts as custom, including 9999.
		return (categoryId >= FIRST_CUSTOM_OBJECT_CATEGORY_ENUM_ID);
	}

	/* (non-Javadoc)
	 * @see java.util.Hashtable#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// isUserDefined takes part in the hash but not in equals, so two equal sets can hash
		// differently.
		result = prime * result + (isUserDefined ? 1231 : 1237);
		result = prime * result + ((setName == null) ? 0 : setName.hashCode());
		result = prime * result + 
				((siteDeviceReference == null) ? 0 : siteDeviceReference.hashCode());
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.util.Hashtable#equals(java.lang.Object)
	 */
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
		CustomEnumDictionary other = (CustomEnumDictionary)obj;
		if (setName == null)
		{
			if (other.setName != null)
			{
				return false;
			}
		}
		else if (!setName.equals(other.setName))
		{
			return false;
		}
		if (siteDeviceReference == null)
		{
			if (other.siteDeviceReference != null)
			{
				return false;
			}
		}
		else if (!siteDeviceReference.equals(other.siteDeviceReference))
		{
			return false;
		}
		
		return true;
	}

	/** Returns site device reference
	 * @return */
	public FullyQualifiedReference getSiteReference()
	{
		return siteDeviceReference;
	}
	
	/** retrieves the properties object from the XML data.
	 * @return the enums text as a properties object. */
	protected Properties getProperties()
	{
		return CustomDictionaryUtil.getPropertiesFromXML(dictionaryId, xmlData);
	}
}
