package com.rennovio.framework.type;

import java.util.Hashtable;
import java.util.UUID;

import javax.swing.event.ChangeListener;

/**
 * Interface for an instance of a ComponentService data type. This is however not
 * restricted to ComponentService. Any Service/Agent can extend and reuse this data type.
 * 
 */
public interface DataType extends Cloneable, Comparable<DataType>
{

	/**
	 * Category codes are compared as plain ints, so two constants sharing a value cannot be told
	 * apart by getCategory(); new codes should be checked against the whole list before use.
	 */
	public static final int LEFT_TRUNCATED_STRING_CATEGORY = 102; // Strings which are displayed in
																	// UI to show the end part of
																	// the string.

	public static final int TABLE_CATEGORY = 15;

	public static final int VERSION_CATEGORY = 4;

	public static final int IP_ADDRESS_CATEGORY = 12;

	public static final int IP_MASK_CATEGORY = 13;

	public static final int PHONE_CATEGORY = 27;

	public static final int PASSWORD_CATEGORY = 28;

	public static final int ITEM_REFERENCE_CATEGORY = 99;

	public static final int TEXT_BLOCK_CATEGORY = 34;

	public static final int EMAIL_ADDRESS_CATEGORY = 29;

	public static final int EMAIL_ADDRESS_LIST_CATEGORY = 49;

	public static final int COLOR_VALUE_CATEGORY = 40;

	public static final int FILENAME_EXE_TYPE_CATEGORY = 41;

	public static final int FILENAME_ANY_TYPE_CATEGORY = 42;

	public static final int UI_VIEW_CONTENT_CATEGORY = 43;

	public static final int OBJECT_NAME_CATEGORY = 11;

	public static final int NAME_CATEGORY = 32;

	public static final int HOSTNAME_OR_IP_ADDR_CATEGORY = 25;

	public static final int MULTISTATE_NUMBER_OF_STATES = 36;

	public static final int MULTISTATE_STATES_TEXT = 35;

	public static final int PARENTAL_INPUT_CATEGORY = 33;

	public static final int MAC_ADDRESS_CATEGORY = 38;
	
	public static final int IMPORT_DATA_CATEGORY = 44;

	public static final int FILE_CATEGORY = 23;

	public static final int IGNORE_UNIQUE_PROP_ENUM_SET_CATEGORY = 39;

	public static final int UNQUALIFIED_HOST_NAME = 24;

	/**
	 * Reliability, not a category. DefaultDataType.compareTo orders a value with this reliability
	 * ahead of any value with a different reliability.
	 */
	public static final int RELIABLE_VALUE = 0;

	public static final int UNPARSABLE_DATE_CATEGORY = 46;

	public static final int REFRESH_RATE_CATEGORY = 47;

	public static final int OBJECT_CATEGORY_CATEGORY = 45;

	public static final int SITE_DIRECTOR_WARNING_CATEGORY = 48;

	public static final int RESTORE_COMMAND_PRIORITY_CATEGORY = 67;

	public static final int MCO_RELINQUISH_DEFAULT_CATEGORY = 66;

	public static final int BACNET_DATE_TIME_CATEGORY = 69;
	
	public static final int BACNET_DEV_PROPERTY_REF_CATEGORY = 21;

	public static final int SCHEDULE_VALUES_CATEGORY = 70;
	
	public static final int LOAD_RATING_CATEGORY = 71;
	
	public static final int ALARM_VALUES_EXTENSION_CATEGORY = 72;
	
	public static final int ALARM_VALUES_TEXT_CATEGORY = 74;
	
	public static final int EDITABLE_REFERENCE_CATEGORY = 73;
	
	public static final int BACNET_RECIPIENT_CATEGORY = 75;
	
	public static final int NETWORK_DESTINATION_CATEGORY = 76;
	
	public static final int INCLUDE_LON_NULL_STATE_CATEGORY = 81;
	
	/**
	 * A state value rather than a category code; it sits next to the category that asks for the
	 * state to be included.
	 */
	public static final int LON_NULL_STATE_VALUE = 255;
	
	public static final int INCLUDE_LON_HOLD_STATE_CATEGORY = 82;
	
	/**
	 * A state value paired with INCLUDE_LON_HOLD_STATE_CATEGORY, not a category code itself.
	 */
	public static final int LON_HOLD_STATE_VALUE = 2;
	
	public static final int DEFAULT_UI_EDITOR_CATEGORY = 85;
	
	public static final int LISTOF_UNIQUE_CATEGORY = 86;
	
	public static final int DDA_AUDIT_FILTERS_CATEGORY  = 87;

	public static final int EDITABLE_NAME_CATEGORY  = 79;
	
	public static final int FILTERED_TYPE_AND_ATTR_CATEGORY = 80;

	public static final int NO_EDIT_IN_UI_CATEGORY = 83;
	
	public static final int CUSTOM_ENUM_CATEGORY = 103;
	
	public static final int POSITIVE_VALUE_CATEGORY = 84;
	
	/**
	 * Shares the value 25 with HOSTNAME_OR_IP_ADDR_CATEGORY, so a switch on getCategory() cannot
	 * hold case labels for both constants.
	 */
	public static final int DESCRIPTION_CATEGORY = 25;
	
	public static final int BACNET_DATE_TIME_PATTERN_CATEGORY = 88;
	
	public static final int BACNET_DATE_PATTERN_CATEGORY = 89;
	
	public static final int BACNET_TIME_PATTERN_CATEGORY = 90;
	
	public static final int BACNET_DATE_TIME_UNSPECIFIED_CATEGORY = 91;
	
	public static final int BACNET_DATE_UNSPECIFIED_CATEGORY = 92;
	
	public static final int BACNET_TIME_UNSPECIFIED_CATEGORY = 93;
	
	public static final int USERNAME_MASK_CATEGORY = 94;
	
	public static final int BACNET_COMM_PASSWORD_CATEGORY = 95;
	
	/**
	 * Index positions, not category codes. The event and audit filter layouts each place spaces
	 * and equipments at their own slots.
	 */
	public static final int EVENT_FILTER_SPACES_INDEX = 9;
	
	public static final int EVENT_FILTER_EQUIPMENTS_INDEX = 10;
	
	public static final int AUDIT_FILTER_SPACES_INDEX = 8;
	
	/**
	 * Equal to EVENT_FILTER_SPACES_INDEX; the two belong to separate filter layouts and must not
	 * be mixed.
	 */
	public static final int AUDIT_FILTER_EQUIPMENTS_INDEX = 9;
	

	/**
	 * Gets the UUID associated with this data type.
	 * 
	 */
	UUID getUUID();

	/**
	 * Method to determine if contained data is valid (i.e. appropriate length for data type).
	 * 
	 * @return boolean
	 */
	boolean isValid();

	/**
	 * Method to determine if contained data has been modified.
	 * 
	 * @return boolean
	 * 
	 */
	boolean isModified();

	/**
	 * Method to set whether or not contained data has been modified.
	 * 
	 */
	void setModified(boolean modified);

	/**
	 * Method to get the contained data.
	 * 
	 * @return:
	 *              The data as a String
	 */
	String getData();

	/**
	 * Method to get the value/text pair.
	 * 
	 * @return Option:
	 *         The selected value/text pair.
	 */
	Option getOptionData();

	/**
	 * Method to get the contained data in formatted form.
	 * 
	 * @return:
	 *              The data as a String
	 */
	String getFormatedData();

	/**
	 * Method to set the contained data
	 * 
	 * @param 
	 *              The data to be set as a String
	 * @return:
	 *              Boolean
	 */
	boolean setData(String data);

	/**
	 * Sets the value for this data.
	 * 
	 */
	boolean setData(Option data);

	/**
	 * Method to get the associated property string.
	 * 
	 * @return: The property string
	 */
	String getProp();

	/**
	 * Method to get the associated options, if any. There will only exist options for enumerations
	 * 
	 * @return: An Option array.
	 */
	Option[] getOptions();

	/**
	 * Returns the data categories defined in ComponentService
	 * 
	 * @return: An integer value. If not specified returns zero.
	 */
	int getCategory();

	/**
	 * Returns true if the property can be written. False if not.
	 * 
	 * @return: Boolean
	 */
	boolean isWritable();

	/**
	 * Set the flag indicating whether the property is of type writable or not
	 * 
	 * @param: If true sets the isWriteable flag
	 */
	void setWritable(boolean isWritable);

	/**
	 * Returns true if the property value in its editable state, in other words, can be set to
	 * preconfigured choices but not free hand. False if not.
	 * 
	 * @return: Boolean
	 */
	boolean isConfigurable();

	/**
	 * Set the flag indicating whether the property is of type configurable
	 * 
	 * @param: If true sets the IsConfigurable flag
	 * @return: none
	 */
	void setConfigurable(boolean isConfigurable);

	/**
	 * Method to get the associated tooltip text.
	 * 
	 * @return: The tool tip text
	 */
	String getToolTipText();

	/**
	 * Returns a reference to the domain object which this datatype represents
	 * 
	 * @return: Object
	 */
	Object getDomainObject();

	/**
	 * Sets the reference for the domain object represented by this datatype
	 * 
	 * @param domainObject
	 *            : Object
	 * @param propMap
	 *            The map between attr ref and current property value, null if none
	 * @throws InvalidPropertyException
	 *             Throws if the data type is invalid or can't be set.
	 */
	void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> propMap) 
			throws InvalidPropertyException;

	/**
	 * Get the property map that will associate the attrRef with property value.
	 * 
	 * @return: Hashtable<Integer, RedirectedValue>
	 */
	Hashtable<Integer, RedirectedValue> getPropMap();

	/**
	 * Listener to notify changes in validity of data
	 * 
	 */
	void addValidityChangeListener(ChangeListener l);

	/**
	 * Adds a value change listener
	 * 
	 */
	public void addValueChangeListener(ChangeListener l);

	/**
	 * Removes a value change listener
	 * 
	 */
	public void removeValueChangeListener(ChangeListener l);

	/**
	 * Remove listener for the data type
	 * 
	 */
	void removeValidityChangeListener(ChangeListener l);

	/**
	 * Allow clients to set whether this data type is prioritized set Priority
	 * 
	 * @param: A flag indicating whether or not it is prioritized
	 */
	void setPrioritized(boolean isPrioritized);

	/**
	 * Determine if this data type is prioritized
	 * 
	 * @return
	 *         true if this data type is prioritized
	 */
	boolean isPrioritized();

	/**
	 * Allow clients to set whether this data type contains a required value
	 * 
	 * @param: A flag indicating whether this data type contains a required value
	 */
	void setValueRequired(boolean isValueRequired);

	/**
	 * Determine if this data type contains a required value.
	 * 
	 * @return
	 *         true if this data type contains a required value
	 */
	boolean isValueRequired();

	/**
	 * Allow clients to set if this data type can be refreshed.
	 * 
	 * @param: : flag indicating whether or not this data can be refreshed
	 */
	void setRefreshable(boolean isRefreshable);

	/**
	 * Return a boolean indicating whether or not this property can be refreshed
	 * 
	 * @return
	 *         True if this property can be refreshed, false otherwise
	 */
	boolean isRefreshable();

	/**
	 * Set priority for the property.
	 * 
	 * @param priority
	 *            The priority
	 */
	void setPriority(int priority);

	/**
	 * Get priority for the property.
	 * 
	 * @return: priority
	 */
	int getPriority();

	/**
	 * Set reliablity of data Type.
	 * 
	 */
	void setReliability(int reliability);

	/**
	 * Get reliablity of data Type.
	 * 
	 */
	int getReliability();

	/**
	 * Returns the property identifier associated with this data type
	 * 
	 * @return The property identifier associated with this data type
	 */
	int getPropertyId();

	/**
	 * Set property identifier associated with this data type
	 * 
	 * @param propertyId,
	 *            The property identifier
	 */
	void setPropertyId(int propertyId);

	/**
	 * Allow clients to set the identifier that identifies the parent object of this data type
	 * 
	 * @param A reference to the parent object
	 */
	void setParentReference(String reference);

	/**
	 * Allow clients to get the identifier that identifies the parent object of this data type
	 * 
	 * @return A reference to the parent object
	 */
	String getParentReference();

	/**
	 * Clones this data type.
	 * 
	 */
	Object clone() throws CloneNotSupportedException;

}
