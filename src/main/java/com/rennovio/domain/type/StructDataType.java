package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.util.DictionaryUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StructDataType extends AbstractContainerDataType implements StructInterface {
	
	private static final Logger logger = LogManager.getLogger(StructDataType.class);
	
	private static String UNSPECIFIED_STRING = "";
	private static String COMPLEXDATA_STRING = "";
	private static final Integer HOST_NAME_STRUCT_ID = new Integer(121);
	private static final Integer IP_ADDR_STRUCT_ID = new Integer(85);
	public static final Integer DATE_STRUCT_ID = new Integer(163);
	public static final Integer TIME_STRUCT_ID = new Integer(14);

	public static final int NETWORK_NUMBER_ID = 0x165;
	public static final int DEVICE_INSTANCE_LOW_LIMIT_ID = 0x166;
	public static final int DEVICE_INSTANCE_HIGH_LIMIT_ID = 0x167;

	public static final int RECIPIENT_CHOICE_ID = 0x6a;
	public static final int RECIPIENT_CHOICE_ENUMSET_ID = 0x20e;
	public static final int DEVICE_ID_ID = 0x97;
	public static final int IP_ADDRESS_ID = 0x55;
	public static final int UDP_PORT_ID = 0x168;

	private static final Integer FILE_PATH_ID = new Integer(202);
	private static final Integer FILE_REF_FLAG = new Integer(219);
	private static final Integer FILE_EXP_FLAG = new Integer(220);

	private String[] elementNameCache = null;

	private Map<String,DataType> structMap = null;
	private ContainerDataType[] cdtArray = null;

	private boolean contentsVisible = false;

	private boolean isComponentInEditMode = false;
	

	public StructDataType(final Data domainData, final Hashtable<Integer,RedirectedValue> redirectedValues) throws InvalidPropertyException {
		super(domainData, redirectedValues);
	}

	/**
	 * The map and visibility are reset before the superclass replaces the data, so no elements
	 * built from the old domain object survive.
	 */
	public void setDomainObject(final Object domainObject, final Hashtable<Integer,RedirectedValue> redirectedValues) throws InvalidPropertyException {
		structMap = null;
		cdtArray = null;
		contentsVisible = false;
		super.setDomainObject(domainObject, redirectedValues);
		setIsComponentInEditMode(false);
	}

	/**
	 * Returns whether the Data object is valid for this class.
	 */
	boolean validateDataType(final Data dataToCheck) {
		return dataToCheck.getStruct() != null;
	}

	/**
	 * @return a description of the type of object this class deals with. For error message purposes.
	 */
	String getDataTypeDescription() {
		return "struct type";
	}

	/** 
	 * Non-date types are compared by the superclass. Date types are compared by
	 * reliability first, then by parsing the two string representations as dates.
	 */
	public int compareTo(final DataType dt) {

		if (dt.getCategory() != BACNET_DATE_TIME_CATEGORY) {	
			return super.compareTo(dt);

		}
		// The pattern matches what getData() builds for category 69: time, three spaces, then
		// date. If either side fails to parse, the reliability result (0) is returned.
		final SimpleDateFormat simpleDate = new SimpleDateFormat("hh:mm:ss a   E, MMM dd, yyyy");
		int result = compareReliability(dt);
		if (result == 0) {
			try{
				final Date firstdt = simpleDate.parse(getData());
				final Date seconddt = simpleDate.parse(dt.getData());
				result = firstdt.compareTo(seconddt);
			}catch(final ParseException e){
				logger.debug("Failed to parse date for comparison");
			}
		}

		return result;
	}


	/**
	 * Only categories 25, 48 and 23 accept a string; every other category returns false and leaves
	 * the data unchanged.
	 */
	public boolean setDataInternal(final String s) {
		boolean valid = false;

		//If the datatype is a Recipient's Host type
		if(getCategory()==HOSTNAME_OR_IP_ADDR_CATEGORY || getCategory() == SITE_DIRECTOR_WARNING_CATEGORY)
		{
			final DataType dthostname = getDataType(HOST_NAME_STRUCT_ID),
			dtipaddr = getDataType(IP_ADDR_STRUCT_ID);

			//Try to set Ip Addr first
			if( dtipaddr.setData(s) && dtipaddr.isValid() )
			{
				//set hostname to blank
				dthostname.setData("");
				valid = true;
				this.setModified(dtipaddr.isModified());
			}
			else //Otherwise check if the string is the hostname
			{
				dthostname.setData(s); //set the hostname first
				dtipaddr.setData("0.0.0.0"); //set the ip address to something valid	
				valid = true; // any data is accepted as a hostname
				this.setModified(dthostname.isModified());
			}

			updatePropMapping();
		} 
		else if(getCategory()==FILE_CATEGORY) {
			// For category 23 the string goes into the file path, which is always marked modified,
			// and both file flags are reset to false.
			final DataType dt = getDataType(FILE_PATH_ID);
			dt.setData(s);
			dt.setModified(true);
			this.setModified(dt.isModified());

			//get the dt by flag id and set it to false
			getDataType(FILE_REF_FLAG).setData(new Option("False",Boolean.valueOf(false)));

			//get the dt by flag id and set it to false
			getDataType(FILE_EXP_FLAG).setData(new Option("False",Boolean.valueOf(false)));

			updatePropMapping();
			valid = true;
		}

		return valid;
	}

	public void setContentsVisible(final boolean visible) {
		contentsVisible = visible;
	}
	
	/**
	 * Gets the StructElement in the StructElement array with the
	 * given index. If the index is out of bounds, returns null.
	 */
	public DataType getDataTypeAt(final int index) {
		final Map<String,DataType> map = getStructMap();
		if (index >= 0 && index < map.values().size()) {
			final List<DataType> list = new ArrayList<DataType>(map.values());
			return list.get(index);
		} else {
			return null;
		}
	}

	public DataType[] getDataTypes()
	{
		final Map<String,DataType> map = getStructMap();
		final List<DataType> list = new ArrayList<DataType>(map.values());
		return list.toArray(new DataType[list.size()]);
	}

	public boolean isValid()
	{
		// A category 21 struct that is neither writable nor configurable is always valid, because
		// it cannot be edited.
		if ((getCategory() == BACNET_DEV_PROPERTY_REF_CATEGORY) && !(isWritable() || isConfigurable()))
		{
			return true;
		}
		if(getCategory()==HOSTNAME_OR_IP_ADDR_CATEGORY || getCategory() == SITE_DIRECTOR_WARNING_CATEGORY)
		{
			final DataType dthostname = getDataType(HOST_NAME_STRUCT_ID),
			dtipaddr = getDataType(IP_ADDR_STRUCT_ID);

			// A host is valid when the hostname is blank and the IP is valid, or when the hostname
			// is set and valid. Only one of the two is checked.
			if(dthostname.getData() == null || dthostname.getData().equals("")){
				return dtipaddr.isValid();
			}
			else {
				return dthostname.isValid(); 
			}
		}
		else
		{
			for (final Iterator itr = getStructMap().values().iterator(); itr.hasNext();) {
				if (!((DataType)itr.next()).isValid()) {
					return false;
				}
			}

			return true;
		}
	}

	public boolean getIsComponentInEditMode() {
		return isComponentInEditMode;
	}

	public void setIsComponentInEditMode(final boolean editMode) {
		isComponentInEditMode = editMode;
	}
	/**
	 * Gets the string representation of the data in this StructData as it
	 * should be represented in the value field of a table row rendered by
	 * a viewer. NOTE: The string representation we return can't be used with
	 * setDataAsString() to recreate the data. It isn't expected to be used
	 * for that purpose.
	 */
	//In BACnetRecipient Structure:
	//Host is a choice of IPAddress(OctetString) and Hostname(CharString), whereas User Device ID is an unsigned integer
	public String getData() {
		final Map<String,DataType> map = getStructMap();

		switch(getCategory()) {
		case VERSION_CATEGORY:
			final StringBuffer devicerange = new StringBuffer();
			// Category 4 shows element 0 and element 1 joined with '.'. For example, 5 and 12 give
			// "5.12".
			devicerange.append(map.get(DictionaryUtil.getStructPropName(0)).getData());
			devicerange.append('.');
			devicerange.append(map.get(DictionaryUtil.getStructPropName(1)).getData());
			return devicerange.toString();
		case HOSTNAME_OR_IP_ADDR_CATEGORY:
		case SITE_DIRECTOR_WARNING_CATEGORY:
			final DataType dthostname = getDataType(HOST_NAME_STRUCT_ID),
			dtipaddr = getDataType(IP_ADDR_STRUCT_ID);
			if(dthostname != null && !dthostname.getData().equals("")){ //if not empty
				return dthostname.getData();
			}
			else if(dtipaddr != null && !dtipaddr.getData().equals("")) {
				return dtipaddr.getData();
			}
			else return "";
		case FILE_CATEGORY:
			final DataType dt = getDataType(FILE_PATH_ID);
			if(dt==null) 
				return "";
			else return dt.getData();
		case BACNET_DATE_TIME_CATEGORY:
			final String time = getDataType(TIME_STRUCT_ID).getData();
			// Time and date are shown only when both are non-empty, contain no '*' and differ from
			// the unspecified text; otherwise the whole value shows as unspecified.
			if (time != null && !time.equals("") && time.indexOf('*') == -1 && !time.equalsIgnoreCase(getUnspecifiedString())) {
				final String date = getDataType(DATE_STRUCT_ID).getData();
				if (date != null && !date.equals("") && date.indexOf('*') == -1 && !date.equalsIgnoreCase(getUnspecifiedString())) {
					final StringBuffer dateTime = new StringBuffer();
					dateTime.append(time);
					dateTime.append("   ");
					dateTime.append(date);
					return dateTime.toString();
				} else {
					return getUnspecifiedString();
				}
			} else {
				return getUnspecifiedString();
			}
		case BACNET_DATE_TIME_PATTERN_CATEGORY:
			final TimeDataType timedt = (TimeDataType)getDataType(TIME_STRUCT_ID);
			final String timeString = getDataType(TIME_STRUCT_ID).getData();
			if (timeString != null && !timeString.equals("")) {
				final DateDataType datedt = (DateDataType)getDataType(DATE_STRUCT_ID);
				final String dateString = getDataType(DATE_STRUCT_ID).getData();
				if (dateString != null && !dateString.equals("") ) {	
					// These checks use ==, so they match only when the element returned the same
					// String instance that getUnspecifiedString() returns.
					if ((dateString == getUnspecifiedString()) && (timeString == getUnspecifiedString())) {// Check if the strings are actually UNSPECIFIED and return if they are.
						return getUnspecifiedString(); // Dates with a different implementation, checks if the whole thing is UNSPECIFIED.
					}
					String time1 = timeString;
					String date1 = dateString;
					if (dateString == getUnspecifiedString()) { // Use real text if only date is UNSPECIFIED
						date1= datedt.getDomainData().getDate().getDate();// The real date text will be used if it's valid.	
					} else if  (timeString == getUnspecifiedString()) {//Use real text if only time is UNSPECIFIED
						final String strTime = timedt.getDomainData().getTime().getTime();
						// Everything from the last '.' onward is cut from the raw time text. A
						// time with no '.' makes lastIndexOf return -1, and substring then throws.
						time1 = strTime.substring(0, strTime.lastIndexOf("."));
					}
					final StringBuffer dateTime = new StringBuffer(); // Build the string together in the format the will be displayed.
					dateTime.append(time1);
					dateTime.append("   ");
					dateTime.append(date1);
					return dateTime.toString();
				} else {
					return getUnspecifiedString();
				}
			} else {
				return getUnspecifiedString();
			}
		default:
			return getComplexDataString();
		}
	}

	/**
	 * Gets the string representation of the 'prop' for this StructData.
	 */
	public String getProp() {
		return "";
	}

	public Object getDomainObject() { 
		return getDomainData(); 
	}

	/**
	 * The labels are cached once and never reset, even when the struct map is cleared or rebuilt.
	 */
	public String[] getElementLabels() {
		if (elementNameCache == null) {
			final Map<String,DataType> map = getStructMap();
			elementNameCache = new String[map.keySet().size()];
			elementNameCache = map.keySet().toArray(elementNameCache);
		}
		return elementNameCache;
	}

	public String getElementLabel( final int i ) {
		// Throws ArrayIndexOutOfBoundsException when i is outside the label range.
		return getElementLabels()[i];
	}

	public boolean isViewModifiable() {
		switch( getCategory() ) {
		case VERSION_CATEGORY:
		case HOSTNAME_OR_IP_ADDR_CATEGORY:
		case FILE_CATEGORY:
		case SITE_DIRECTOR_WARNING_CATEGORY:
		case BACNET_DATE_TIME_CATEGORY:
		case BACNET_DATE_TIME_PATTERN_CATEGORY:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Indicates whether this DataType or any of the DataTypes it contains
	 * has been modified since it was initialized.
	 */
	public boolean isModified() {
		boolean modifiedFlag = super.isModified();
		logger.debug("   Checking if Struct is modified");
		if (modifiedFlag == false) {
			for (final Iterator structIter = getStructMap().values().iterator();
					structIter.hasNext();) {
				final DataType dataType = (DataType)structIter.next();
				if (logger.isDebugEnabled()) {
					logger.debug("      Struct checking modified " + 
							dataType.getClass().getName() + 
							" " + dataType.isModified());
				}
				if (dataType.isModified()) {
					modifiedFlag = true;
					break;
				}
			}
		}

		logger.debug("   Checking if Struct is modified returns " + modifiedFlag);
		return modifiedFlag;
	}

	/**
	 * Returns true if the contents of this struct are visible in the TypeCellControl.
	 * False if not.
	 */
	public boolean isContentsVisible() {
		return contentsVisible;
	}

	/**
	 * Returns number of StructElements we contain.
	 */
	public int size() {
		int size = 0;
		if (getDomainData() != null && getDomainData().getStruct() != null &&
				getDomainData().getStruct().getStructElement() != null) {
			size = getDomainData().getStruct().getStructElement().size();
		}
		return size;
	}

	/**
	 * Builds and returns a map data type names to their DataTypes instances.
	 */
	private Map<String,DataType> buildStruct(final Struct struct, final StructProp structProp) {
		// LinkedHashMap keeps element order, which getDataTypeAt, getDataTypes and
		// getElementLabels rely on for positional access.
		final Map<String,DataType> datatypes = new LinkedHashMap<String,DataType>();

		if (struct != null && structProp != null) {
			//first, if we have an invalid struct, make it valid
			if (null == struct.getStructElement()) {
				// A struct with no element list is filled from a new struct built from the unique
				// prop's struct prop, so the loop below has elements to pair with the element
				// props.
				struct.setStructElement(DomainObjectUtilities.createNewStructObject(getDomainData().getUniqueProp().getStructProp()).getStructElement());
			}

			// Elements and element props are paired by position, so the struct prop must list at
			// least as many element props as the struct has elements, or get(i) throws.
			final List<StructElement> structElements = new ArrayList<StructElement>(struct.getStructElement());

			//if this is a recipient hostname field...
			if (getCategory() == HOSTNAME_OR_IP_ADDR_CATEGORY || getCategory() == SITE_DIRECTOR_WARNING_CATEGORY) {
				// For recipient host structs, element 0 is the hostname string and element 1 the
				// IP address byte array. Null values are replaced with "" and 0 so later getData()
				// and equals("") calls never see null.
				for( int nSelem = 0; nSelem<structElements.size(); nSelem++){
					if( nSelem == 0 )
					{
						if( structElements.get(nSelem).getString().getString() == null )
							structElements.get(nSelem).getString().setString("");
					}
					else if( nSelem == 1 && structElements.get(nSelem).getArray() != null )
					{
						final IntegerPointer[] integerArray = structElements.get(nSelem).getArray().getUnsignedByte();
						for( int nSize = 0; nSize<integerArray.length; nSize++ )
						{
							if( integerArray[nSize].getValue() == null )
								integerArray[nSize].setValue( new Integer( 0 ) );
						}	
					}
				}
			}
			final List<StructElementProp> structElementProps = new ArrayList<StructElementProp>(structProp.getStructElementProp());
			for (int i = 0; i < structElements.size(); i++) {
				final String propName = DictionaryUtil.getStructPropName(structElementProps.get(i).getId());
				final UniqueProp uniqueProp = structElementProps.get(i).getUniqueProp();
				final DataType elementData = DataTypeFactory.getDataType(structElements.get(i), uniqueProp, null, this);
				// Elements of category 73 are never marked as requiring a value, so an empty one
				// does not make the struct invalid.
				if (elementData.getCategory() == EDITABLE_REFERENCE_CATEGORY) {
					elementData.setValueRequired(false);
				}
				// Each element takes on this struct's writable and configurable state; this is why
				// setWritable and setConfigurable drop the cached map so it is rebuilt with the
				// new flags.
				elementData.setWritable(isWritable());
				elementData.setConfigurable(isConfigurable());
				datatypes.put(propName, elementData);
			}

			// The cached container array was derived from the previous map, so it is dropped
			// whenever a new map is built.
			cdtArray = null;
		}
		return datatypes;
	}

	/**
	 * Gets the container label to be displayed in the TypeCellControl.
	 * Only categories 0 and 21 have a label.
	 */
	public String getContainerLabel() {
		String strLabel = "";

		if (getCategory() == DEFAULT_CATEGORY 
				|| getCategory() == BACNET_DEV_PROPERTY_REF_CATEGORY) {
			strLabel = "Struct";
		}

		return strLabel;
	}

	public DataType getDataType(final String propName) {
		final Map<String,DataType> map = getStructMap();
		return map.get(propName);
	}

	public void setDataType(final String propName, final DataType dt) {
		final Map<String,DataType> map = getStructMap();
		map.put(propName, dt);
	}

	public DataType getDataType(final Integer idBACnetProp) {
		return getDataType(DictionaryUtil.getStructPropName(idBACnetProp.intValue()));
	}

	/** 
	 * Convenience method to easily return struct map (either a cached one
	 * or one computed based on dirty flag).
	 */
	private Map<String,DataType> getStructMap() {
		// The map is rebuilt on every call for categories 4, 25, 69 and 88, so their element
		// values always reflect the current domain struct; other categories reuse the cached map
		// until it is cleared. While the component is in edit mode an existing map is not rebuilt,
		// so edits held in the element DataTypes are not discarded by a fresh build.
		if ((structMap == null) 
				|| (((getCategory() == VERSION_CATEGORY) 
				|| (getCategory() == HOSTNAME_OR_IP_ADDR_CATEGORY) 
				|| (getCategory() == BACNET_DATE_TIME_CATEGORY) 
				|| (getCategory() == BACNET_DATE_TIME_PATTERN_CATEGORY))  
				&& ! getIsComponentInEditMode())) {
			setStructMap(buildStruct(getDomainData().getStruct(),getStructProp()));
		}
		return structMap;
	}

	private void setStructMap(final Map<String,DataType> map) {
		this.structMap = map;
	}

	/** 
	 * Clears the struct map.
	 */
	public void clearStructMap() {
		setStructMap(null);
	}

	public void setWritable(final boolean writable) {
		super.setWritable(writable);
		setStructMap(null);
	}

	public void setConfigurable(final boolean configurable) {
		super.setConfigurable(configurable);
		setStructMap(null);
	}

	private UniqueProp getUniqueProp() {
		return getDomainData().getUniqueProp();
	}

	private StructProp getStructProp() {
		return (getUniqueProp() == null) ? null : getUniqueProp().getStructProp();
	}

	public Object clone() throws CloneNotSupportedException {
		final StructDataType clone = (StructDataType)super.clone();
		clone.cdtArray = null;
		// Need to deep clone the structMap as well
		if (null != structMap) {
			// The clone gets a LinkedHashMap holding clones of each element, so it keeps the
			// insertion order that the original LinkedHashMap had.
			clone.structMap = new LinkedHashMap<String, DataType>();
			for (final String dataTypeId : structMap.keySet()) {
				clone.structMap.put(dataTypeId, (DataType) structMap.get(dataTypeId).clone());
			}
		}
		return clone;
	}

	protected boolean allowCategory(final int category) {
		switch(category) {
		case VERSION_CATEGORY:
		case BACNET_DEV_PROPERTY_REF_CATEGORY:
		case FILE_CATEGORY:
		case HOSTNAME_OR_IP_ADDR_CATEGORY:
		case SITE_DIRECTOR_WARNING_CATEGORY:
		case BACNET_DATE_TIME_CATEGORY:
		case BACNET_RECIPIENT_CATEGORY:
		case NETWORK_DESTINATION_CATEGORY:
		case FILTERED_TYPE_AND_ATTR_CATEGORY:
		case BACNET_DATE_TIME_PATTERN_CATEGORY:
			return true;
		default:
			return false;
		}
	}

	public boolean containsContainers() {
		return getContainerDataTypes().length > 0;
	}

	public ContainerDataType[] getContainerDataTypes() {
		if (cdtArray == null) {
			final Map<String,DataType> map = getStructMap();
			final Vector<DataType> cdts = new Vector<DataType>();
			for (final DataType dt : map.values()) {
				final DataType datatype;
				// Only category 0 elements inside a category 0 struct are collected. Because
				// allowCategory does not allow 0, the array is empty unless the category is set
				// some other way. The result is cached until the next map build.
				if ((dt instanceof ContainerDataType) &&
						((datatype = dt).getCategory() == DEFAULT_CATEGORY) && 
						(getCategory() == DEFAULT_CATEGORY)) {
					cdts.add(datatype);
				}
			}
			cdtArray = new ContainerDataType[cdts.size()];
			cdtArray = cdts.toArray(cdtArray);
		}
		return cdtArray;
	}
	
	public static String getUnspecifiedString() {
		// The text is fetched again on every call, so it follows the current language resources;
		// the static field only holds the last value.
		UNSPECIFIED_STRING=LangStringResources.getString("structdatatype.unspecifiedstring");
		return UNSPECIFIED_STRING;
	}
	
	public static String getComplexDataString() {
		COMPLEXDATA_STRING=LangStringResources.getString("structdatatype.complexdatastring");
		return COMPLEXDATA_STRING;
	}

}
