package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;

import java.util.Hashtable;
import java.util.UUID;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * AbstractDataType is the base class for property data types.
 *  
 */

public abstract class AbstractDataType implements DataType,
		DefaultToolTipDataObject
{
	/**
	 * The uuid, used for identification of this DataType
	 */
	private UUID uuid = UUID.randomUUID();

	/**
	 * A list of validation listeners
	 */
	private EventListenerList validationListenerList = new EventListenerList();

	/**
	 * A list of value change listeners
	 */
	private EventListenerList valueChangeListenerList = new EventListenerList();

	/**
	 * Valid flag
	 */
	private boolean valid = true;

	/**
	 * Modified flag
	 */
	private boolean modified = false;

	/**
	 * flag indicating if the property is writable or not
	 */
	private Boolean writeable = null;

	/**
	 * a flag to indicate if the property should be configurable. This flag will
	 * indicate if the property can be added, removed, copied, etc.
	 */
	private Boolean configurable = null;

	/**
	 * The tool tip text
	 */
	private String toolTipText = null;

	/**
	 * The property value map
	 */
	private Hashtable<Integer, RedirectedValue> propMap = new Hashtable<Integer, RedirectedValue>();

	/**
	 * The cached domain data
	 */
	private Data domainData = null;

	/**
	 * The default data.
	 */
	private String defaultData = null;

	/**
	 * The default category setting
	 */
	protected static final int DEFAULT_CATEGORY = 0;

	/**
	 * The category of this DataType
	 */
	private int category = DEFAULT_CATEGORY;

	/**
	 * A flag to indicate if the property is prioritized
	 */
	private Boolean prioritized = null;

	/**
	 * A flag indicating that a value for this data type is required.
	 */
	private Boolean valueRequired = null;

	/**
	 * A flag to indicate the property can be refreshed
	 */
	private Boolean refreshable = null;

	/**
	 * The priority, only valid if prioritized is set to Yes.
	 */
	private int priority = -1;

	/**
	 * The reliability, 0 meaning no fault detected
	 */
	private int reliability = 0;

	/**
	 * The property id, -1 until set.
	 */
	private int propId = -1;

	/**
	 * Flag indicating if the tooltip should be set up.
	 */
	protected boolean setupTooltip = true;

	/**
	 * Is this a duplicate value of one or more others, this is determined
	 * externally since the implementations of isDuplicate operate within a
	 * group of other DataTypes.
	 */
	private boolean isDuplicate = false;

	/**
	 * Logger
	 */
	private static Logger logger = LogManager
			.getLogger(AbstractDataType.class);

	/**
	 * Stays null unless a non-empty value reaches the constructor or setParentReference is called.
	 */
	private String parentReference;

	/**
	 * Constructor, sets the parent reference and the domain data object
	 * 
	 * @param domainObject
	 *            object containing the current value
	 * @param propMap
	 *            the property value map.
	 * @throws InvalidPropertyException
	 *             this exception will be thrown if the domain object is
	 *             invalid.
	 */
	AbstractDataType(Data domainObject, Hashtable propMap,
			String parentReference) throws InvalidPropertyException
	{
		// An empty string is treated the same as null.
		if ((parentReference != null) && (!parentReference.isEmpty()))
		{
			this.parentReference = parentReference;
		}
		// This runs during construction, so the subclass's validateDataType and getData execute
		// before its own fields are initialised.
		setDomainObject(domainObject, propMap);
	}

	/**
	 * Constructor, sets the domain data object
	 * 
	 * @param domainObject
	 *            object containing the current value
	 * @param propMap
	 *            the property value map.
	 * @param setupTooltip
	 *            boolean indicating if the tooltip should be setup or not
	 * @throws InvalidPropertyException
	 *             this exception will be thrown if the domain object is
	 *             invalid.
	 */
	AbstractDataType(Data domainObject, Hashtable propMap, boolean setupTooltip)
			throws InvalidPropertyException
	{
		// setupTooltip is assigned only after setDomainObject has run, so during that call it
		// still holds true.
		this(domainObject, propMap, null);
		this.setupTooltip = setupTooltip;
	}

	AbstractDataType(Data domainObject, Hashtable propMap)
			throws InvalidPropertyException
	{
		// Passing "" leaves parentReference null.
		this(domainObject, propMap, "");
	}

	public UUID getUUID()
	{
		return this.uuid;
	}

	/**
	 * Add a change listener to this instance
	 * 
	 * @param listener
	 *            ChangeListener
	 */
	public void addValidityChangeListener(ChangeListener listener)
	{
		validationListenerList.add(ChangeListener.class, listener);
	}

	/**
	 * Remove a change listener from this instance
	 * 
	 * @param listener
	 *            ChangeListener
	 */
	public void removeValidityChangeListener(ChangeListener listener)
	{
		validationListenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * Add a change listener to this instance
	 * 
	 * @param listener
	 *            ChangeListener
	 */
	public void addValueChangeListener(ChangeListener listener)
	{
		valueChangeListenerList.add(ChangeListener.class, listener);
	}

	/**
	 * Remove a change listener from this instance
	 * 
	 * @param listener
	 *            ChangeListener
	 */
	public void removeValueChangeListener(ChangeListener listener)
	{
		valueChangeListenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * Fire a validation change event
	 */
	protected void fireValidityChangeEvent(ChangeEvent evt)
	{
		ChangeListener[] listeners = validationListenerList
				.getListeners(ChangeListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].stateChanged(evt);
		}
	}

	/**
	 * Fire a value change event
	 */
	public void fireValueChangeEvent()
	{
		ChangeListener[] listeners = valueChangeListenerList
				.getListeners(ChangeListener.class);
		// One event object is shared by every listener in this pass.
		ChangeEvent evt = new ChangeEvent(this);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].stateChanged(evt);
		}
	}

	/**
	 * Fire a valid change event if the valid flag has changed
	 * 
	 * @param checkValid
	 *            the new valid flag
	 * @return boolean the value passed in
	 */
	protected boolean checkForValidityChange(boolean checkValid)
	{
		// An event fires only when the flag actually flips. The passed value is returned either
		// way.
		if (checkValid != valid)
		{
			valid = checkValid;
			fireValidityChangeEvent(new ChangeEvent(this));
		}
		return checkValid;
	}

	/**
	 * Return whether the property is writeable. A property is writeable if the
	 * writeable flag is true and the prioritized flag is not set. A property is
	 * not writeable if the writeable flag is not true. A property that is
	 * prioritized is never writeable.
	 * 
	 * @return boolean true if the property is writeable, otherwise false.
	 */
	public boolean isWritable()
	{
		// An unset writeable flag means not writable, and prioritized overrides a true writeable.
		if (writeable == null)
		{
			return false;
		}
		else if (prioritized != null && prioritized.booleanValue())
		{
			return false;
		}
		else
		{
			return writeable.booleanValue();
		}
	}

	////////////////// Format checkers //////////////////

	/**
	 * Method to validate the object passed to setDomainObject. Calls
	 * validateDataType and checks the return value. If this returns false then
	 * throw the exception with the appropriate message generated by calling
	 * getDataTypeDescription.
	 * 
	 * @param domainObject
	 *            the Data object coming from Domain
	 * @return the Data that was set if everything was good.
	 * @throws InvalidPropertyException
	 *             if the domain object is is not known to be of the correct
	 *             format.
	 */
	Data validateDomainDataObject(Object domainObject)
			throws InvalidPropertyException
	{
		// A null or non-Data argument throws, and so does data that fails validateDataType.
		Data domainData = null;
		// Do a couple of generic validations, then call
		// abstract methods to validate specific types.
		if (domainObject instanceof Data)
		{
			domainData = (Data) domainObject;
			if (validateDataType(domainData))
			{
				// if so then the dataType is valid.
			}
			else
			{
				throw new InvalidPropertyException(getDomainData()
						+ " is not " + getDataTypeDescription());
			}
		}
		else
		{
			throw new InvalidPropertyException(
					"Invalid domain object.  Data "
							+ "provided is not instance of type Data.");
		}
		return domainData;
	}

	/**
	 * Read the rest of the domain data and determine if it is the correct type.
	 * Implementations should check the domain data that is type specific.
	 * 
	 * @param domainData
	 *            the Data to validate.
	 * @return boolean true if the data is correct type.
	 */
	abstract boolean validateDataType(Data domainData);

	/**
	 * Get a string describing this data type. The result is used by the
	 * validateDataType method to construct an exception if the data is not the
	 * correct type.
	 * 
	 * @return String describing this data type.
	 */
	abstract String getDataTypeDescription();

	/**
	 * Set the writeable flag
	 * 
	 * @param writeable
	 *            boolean
	 */
	public void setWritable(boolean writeable)
	{
		this.writeable = new Boolean(writeable);
	}

	/**
	 * Gets the configurable flag
	 * 
	 * @return boolean the configurable setting, false if not set.
	 */
	public boolean isConfigurable()
	{
		if (configurable == null)
		{
			return false;
		}
		return configurable.booleanValue();
	}

	/**
	 * Set the configurable flag
	 * 
	 * @param configurable
	 *            boolean
	 */
	public void setConfigurable(boolean configurable)
	{
		this.configurable = new Boolean(configurable);
	}

	/**
	 * Return whether the property has been modified
	 * 
	 * @return boolean true if the property has been modified
	 */
	public boolean isModified()
	{
		return modified;
	}

	/**
	 * set whether the property has been modified
	 * 
	 * @param modified
	 *            boolean true if the property has been modified
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * Get the tooltip text
	 * 
	 * @return String
	 */
	public String getToolTipText()
	{
		return toolTipText;
	}

	public void setToolTipText(String t)
	{
		toolTipText = t;
	}

	/**
	 * 
	 * @return Hashtable
	 */
	public Hashtable<Integer, RedirectedValue> getPropMap()
	{
		return propMap;
	}

	/**
	 * 
	 * @param propMap
	 *            Hashtable
	 */
	public void setPropMap(Hashtable<Integer, RedirectedValue> propMap)
	{
		this.propMap = propMap;
	}

	////////////////////// Get/Set methods for Data interface object //////////
	////////////////////// and its attributes /////////////////////////////////
	public Data getDomainData()
	{
		return domainData;
	}

	/**
	 * Set the Data object, copies the contents of the new Data object into the
	 * pre-existing one, so anything accessing the domain data attached to this
	 * AbstractDataType should get the same object, but will get fresh data.
	 * 
	 * @param domainData
	 *            Data the new Data.
	 */
	private void setDomainDataInternal(Data domainData)
	{
		// Once set, the same Data instance is kept and new contents are copied into it, so holders
		// of the reference see fresh values. The first call adopts the argument itself.
		if (null != this.domainData)
		{
			DomainObjectUtilities.copyData(domainData, this.domainData);
		}
		else
		{
			this.domainData = domainData;
		}

		// This writes into the current propMap. In setDomainObject that is the map in place before
		// setPropMap swaps in the new one.
		updatePropMapping();
	}

	/**
	 * Update the refs to the property map. this should happen everytime the
	 * data changes.
	 */
	protected void updatePropMapping()
	{
		if (null != propMap)
		{
			// The key is propId, which is -1 until set. Null data is stored as "".
			propMap.put(new Integer(propId), new RedirectedValue(
					(getData() != null ? getData() : "")));
		}
	}

	////////////////// UI interface method ////////////////////////////

	/**
	 * Set the data.
	 * 
	 * @param data
	 *            the data to set
	 * @return true if the data is set without problems.
	 */
	public boolean setData(String data)
	{
		boolean retValue = setDataInternal(data);

		// Listeners are notified only when the value was accepted.
		if (retValue)
		{
			// fire the data change event,
			// used when a user changes data in the ui
			fireValueChangeEvent();
		}

		return retValue;
	}

	/**
	 * Set the data using an option object. Used for notifying the datatype of
	 * what device the data is associated with.
	 * 
	 * @param data
	 *            the data to set
	 * @return true if the data is set without problems.
	 */
	public boolean setData(Option data)
	{
		boolean retValue = setDataInternal(data);

		if (retValue)
		{
			// fire the data change event,
			// used when a user changes data in the ui
			fireValueChangeEvent();
		}

		return retValue;
	}

	/**
	 * Method to do the actual data setting
	 * 
	 * @param data
	 *            the data to set
	 * @return true if the data was set successfully, false otherwise.
	 */
	protected abstract boolean setDataInternal(String data);

	/**
	 * Set the data using an Option object. Used for notifying the datatype of
	 * what device the data is associated with.
	 * 
	 * @param option
	 *            the Option to set
	 * @return true if the data is set without problems.
	 */
	protected boolean setDataInternal(Option option)
	{
		// By default every Option is rejected.
		return false;
	}

	/**
	 * Return the default data value.
	 * 
	 * @return String the default data
	 */
	public String getDefaultData()
	{
		return defaultData;
	}

	/**
	 * Set the default data value.
	 * 
	 * @param defaultData
	 *            String the default data
	 */
	public void setDefaultData(String defaultData)
	{
		this.defaultData = defaultData;
	}

	/**
	 * Get the category.
	 * 
	 * @return int The category.
	 */
	public int getCategory()
	{
		return this.category;
	}

	/**
	 * Set the category of this datatype. Uses the allowCategory method to check
	 * if the category is allowed.
	 * 
	 * @param category
	 *            int The category.
	 */
	protected void setCategory(int category)
	{
		// A category that is not allowed is ignored without notice.
		if (allowCategory(category))
		{
			this.category = category;
		}
	}

	/**
	 * Check if the category is allowed on this datatype.
	 * 
	 * @param category
	 *            int The category.
	 * @return boolean True if the category is allow, false otherwise.
	 */
	protected abstract boolean allowCategory(int category);

	/**
	 * Set the flag that indicates if the property is prioritized.
	 * 
	 * @param prioritized
	 *            True if the property should be prioritized.
	 */
	public void setPrioritized(boolean prioritized)
	{
		this.prioritized = new Boolean(prioritized);
	}

	/**
	 * Get the prioritized flag.
	 * 
	 * @return boolean True if the property is prioritized.
	 */
	public boolean isPrioritized()
	{
		if (prioritized == null)
		{
			return false;
		}
		return prioritized.booleanValue();
	}

	/**
	 * Set the valueRequired flag that indicates if a value for this data type
	 * is required.
	 * 
	 * @param valueRequired
	 *            True if a value for this data type is required.
	 */
	public void setValueRequired(boolean valueRequired)
	{
		this.valueRequired = new Boolean(valueRequired);
	}

	/**
	 * Get the valueRequired flag.
	 * 
	 * @return boolean True if the a value for this data type is required.
	 */
	public boolean isValueRequired()
	{
		if (valueRequired == null)
		{
			// Unlike the other flags, an unset valueRequired means a value is required.
			return true;
		}
		return valueRequired.booleanValue();
	}

	/**
	 * Set the refreshable flag. Indicating if this data type can be refreshed.
	 * 
	 * @param refresh
	 *            True if the value for this data type can be refreshed.
	 */
	public void setRefreshable(boolean refresh)
	{
		this.refreshable = new Boolean(refresh);
	}

	/**
	 * Get the refreshable flag.
	 * 
	 * @return boolean True if this data type can be refreshed.
	 */
	public boolean isRefreshable()
	{
		if (refreshable == null)
		{
			return false;
		}

		return refreshable.booleanValue();
	}

	/**
	 * Set the priority for this DataType
	 * 
	 * @param priority
	 *            int The priority
	 */
	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	/**
	 * Get the priority for this DataType
	 * 
	 * @return int The priority
	 */
	public int getPriority()
	{
		return priority;
	}

	/**
	 * Set the reliability for this DataType
	 * 
	 * @param reliability
	 *            int The reliability
	 */
	public void setReliability(int reliability)
	{
		this.reliability = reliability;
	}

	/**
	 * Get the reliability for this data type
	 * 
	 * @return int The reliability of the data type.
	 */
	public int getReliability()
	{
		return reliability;
	}

	/**
	 * Returns true if the current value differs from the default.
	 * 
	 * @return boolean Returns false if the default is the same as the current
	 *         value, otherwise true.
	 */
	protected boolean checkModified()
	{
		// getData must not return null. While the default is null, the value counts as modified.
		if (getData().equals(getDefaultData()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Parse the first BacNetData portion of prop component type data. Note
	 * return null if propId is not found.
	 * 
	 * @param propId
	 *            value
	 * @return type from the BacNetData if this propId is not found return null.
	 */
	protected String getFirstPropDataType(int propId)
	{
		return getFirstPropDataType(new Integer(propId));
	}

	/**
	 * Parse the first BacNetData portion of prop component type data. Note
	 * return null if propId is not found.
	 * 
	 * @param propId
	 *            value
	 * @return type from the BacNetData if this propId is not found return null.
	 */
	protected String getFirstPropDataType(Integer propId)
	{
		// This returns null both when no map is set and when the id has no entry.
		if (propMap == null || propMap.get(propId) == null)
		{
			return null;
		}
		RedirectedValue rv = getPropMap().get(propId);

		return rv.toString();

	}

	public String getFormatedData()
	{
		return getData();
	}

	////////////////////// Get/Set methods for Domain interface object //////////
	////////////////////// and its attributes /////////////////////////////////

	/**
	 * Get the property id.
	 * 
	 * @return int the property id.
	 */
	public int getPropertyId()
	{
		return propId;
	}

	/**
	 * Set the property id.
	 * 
	 * @param propId
	 *            int the property id.
	 */
	public void setPropertyId(int propId)
	{
		this.propId = propId;
	}

	/**
	 * Set the object being managed by this DataType.
	 * 
	 * @param domainObject
	 *            The object being managed by this DataType.
	 * @param propMapping
	 *            the property mapping, desribing redirected locations of
	 *            properties.
	 */
	public void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> propMapping)
			throws InvalidPropertyException
	{
		Data domainData = validateDomainDataObject(domainObject);
		// The category is taken only when the data has a unique prop.
		if (domainData != null && domainData.getUniqueProp() != null)
		{
			// Set the category.
			setCategory(domainData.getUniqueProp().getCategory());
		}

		// set the domain obj
		setDomainDataInternal(domainData);

		// set the property mapping.
		setPropMap(propMapping);

		// we just set the obj, so it isn't modified, also now the default data
		// should be set
		setDefaultData(getData());

		// reset the modified and valid flags
		modified = false;
		// The flags are reset directly, so no validity event fires even if valid was false before.
		valid = true;
	}

	public String toString()
	{
		return getData();
	}

	/**
	 * Implementation of Cloneable object interface method
	 * 
	 * @throws CloneNotSupportedException
	 *             if cloning is not allowed on subclass
	 */
	public Object clone() throws CloneNotSupportedException
	{
		if (logger.isDebugEnabled()) logger.debug("Cloning " + this);
		// The clone shares the listener lists and propMap with this object. Only the uuid is new
		// and the domain data is cloned.
		AbstractDataType clone = (AbstractDataType) super.clone();

		clone.uuid = UUID.randomUUID();

		if (null != domainData)
		{
			clone.domainData = (Data) domainData.clone();
		}
		if (logger.isDebugEnabled()) logger.debug("DONE Cloning " + this);
		return clone;
	}

	public int compareTo(DataType o)
	{
		// Reliability decides first, then the data compared without regard to case.
		int retVal = compareReliability(o);

		if (retVal == 0)
		{
			// Null data sorts before any text.
			String own = getData();
			String other = o.getData();
			if (own == null || other == null)
				retVal = (own == other) ? 0 : (own == null ? -1 : 1);
			else
				retVal = own.compareToIgnoreCase(other);
		}

		return retVal;
	}

	/**
	 * Compares just the reliability, without the data value.
	 * 
	 * @param o
	 *            DataType the other data type to compare
	 * @return int the comparison of the reliability property only.
	 */
	protected int compareReliability(DataType o)
	{
		// Example: this 0 and other 3 gives -1. Two different non-zero values compare by their
		// numeric value.
		int retVal = 0;

		// we are assuming any non-fault object has greater reliability than
		// one that is faulted
		if (getReliability() == o.getReliability())
		{
			retVal = 0;
		}
		else if (getReliability() == RELIABLE_VALUE)
		{
			// this DataType was not faulted, and the other was so it has greater
			// reliability
			retVal = -1;
		}
		else if (o.getReliability() == RELIABLE_VALUE)
		{
			// this DataType was faulted, and the other was't so
			// it has lower reliability
			retVal = 1;
		}
		else
		{
			retVal = Integer.compare(getReliability(), o.getReliability());
		}

		return retVal;
	}

	/**
	 * Set the parent reference id
	 * 
	 * @param reference
	 *            String The Parent reference
	 */
	public void setParentReference(String reference)
	{
		parentReference = reference;
	}

	/**
	 * Get the parent reference for this DataType.
	 * 
	 * @return String the parent reference
	 */
	public String getParentReference()
	{
		return parentReference;
	}

	public boolean isDuplicate()
	{
		return isDuplicate;
	}

	public void setDuplicate(boolean duplicate)
	{
		isDuplicate = duplicate;
	}

	/**
	 * @see com.rennovio.framework.type.DataType#getOptions()
	 */
	public Option[] getOptions()
	{
		// default implementation returns blank array
		return new Option[0];
	}

	/**
	 * @see com.rennovio.framework.type.DataType#getOptionData()
	 */
	public Option getOptionData()
	{
		return new Option((getData() != null ? getData() : ""), getDomainData());
	}

	/**
	 * Uses the same fields as equals; uuid, flags and listeners are excluded.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + category;
		result = prime * result
				+ ((domainData == null) ? 0 : domainData.hashCode());
		result = prime * result + propId;
		result = prime * result + reliability;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		AbstractDataType other = (AbstractDataType) obj;
		if (category != other.category) return false;
		if (domainData == null)
		{
			if (other.domainData != null) return false;
		}
		else if (!domainData.equals(other.domainData)) return false;
		if (propId != other.propId) return false;
		if (reliability != other.reliability) return false;
		return true;
	}

}// end class
