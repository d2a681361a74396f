package com.rennovio.framework.type;

import java.util.Hashtable;
import java.util.UUID;

import javax.swing.event.ChangeListener;

/**
 * EnabledDataType that wraps another DataType. The primary purpose is to add an enabled flag
 * to the wrapped DataType. The specifics are left to the consumer of this interface of how
 * it should act/be responded to.
 * 
 */

public class EnabledDataType implements DataType 
{
	/**
	 * This wrapper keeps its own identity; getUUID never returns the wrapped type's UUID.
	 */
	private UUID uuid = UUID.randomUUID();
	private boolean enabled = true;
	/**
	 * Every DataType method except getUUID and clone delegates to this object, so a null wrap
	 * fails on first use.
	 */
	private DataType wrappedData;
	
	/**
	 * Constructor accepts a DataType that is the value that needs to be wrapped. Default enabled
	 * value for this instance is true.
	 * @param wrappedData The DataType that needs to be wrapped.
	 */
	public EnabledDataType(DataType wrappedData) {
		super();
		this.wrappedData = wrappedData;
	}
	
	/**
	 * Constructor accepts a DataType that is the value that needs to be wrapped and the
	 * value to use for enabled field.
	 * @param wrappedData The DataType that needs to be wrapped.
	 * @param enabled The enabled flag.
	 */
	public EnabledDataType(DataType wrappedData, boolean enabled) {
		super();
		this.wrappedData = wrappedData;
		this.enabled = enabled;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#getUUID()
	 */
	@Override
	public UUID getUUID() 
	{
		return uuid;
	}
	
	/**
	 * Returns the value of the flag.
	 * @return True or false of the value for enabled flag.
	 */
	public boolean getEnabled()
	{
		return this.enabled;
	}
	
	/**
	 * Set the value for the enabled flag
	 * @param enabled The intended value of the enabled flag.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Gets the wrapped DataType
	 * @return The DataType that is wrapped by this instance.
	 */
	public DataType getWrappedDataType()
	{
		return wrappedData;
	}

	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */	
	public boolean isValid()
	{
		return wrappedData.isValid();
	}

	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public boolean isModified()
	{
		return wrappedData.isModified();
	}


	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public void setModified(boolean modified)
	{
		wrappedData.setModified(modified);
	}


	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public String getData() 
	{
		return wrappedData.getData();
	}

	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public Option getOptionData() 
	{
		return wrappedData.getOptionData();
	}



	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public String getFormatedData()
	{
		return wrappedData.getFormatedData();
	}

	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public boolean setData(String data)
	{
		return wrappedData.setData(data);
	}
	
	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public boolean setData(Option data)
	{
		return wrappedData.setData(data);
	}
	

	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public String getProp()
	{
		return wrappedData.getProp();
	}



	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public Option[] getOptions()
	{
		return wrappedData.getOptions();
	}


	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public int getCategory()
	{
		return wrappedData.getCategory();
	}



	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public boolean isWritable() 
	{
		return wrappedData.isWritable();
	}
	

	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public void setWritable(boolean isWritable)
	{
		wrappedData.setWritable(isWritable);
	}


	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public boolean isConfigurable() 
	{		
		return wrappedData.isConfigurable();
	}
	

	/**
	 * Passed through to wrapped DataType
	 * @param isConfigurable A flag indicating whether or not the data type
	 * will be configurable
	 */
	@Override
	public void setConfigurable(boolean isConfigurable) 
	{

		wrappedData.setConfigurable(isConfigurable);
	}

	
	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public String getToolTipText()
	{
		return wrappedData.getToolTipText();
	}




	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public Object getDomainObject()
	{
		return wrappedData.getDomainObject();
	}




	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public void addValidityChangeListener(ChangeListener l)
	{
		wrappedData.addValidityChangeListener(l);

	}

	/* (non-Javadoc)
	 * Passed through to wrapped DataType
	 */
	@Override
	public void removeValidityChangeListener(ChangeListener l)
	{
		wrappedData.removeValidityChangeListener(l);
	}
	
	/**
	 * Passed through to wrapped DataType
	 */
	@Override
	public void addValueChangeListener(ChangeListener l)
	{
		wrappedData.addValueChangeListener(l);
	}
	
	/**
	 * Passed through to wrapped DataType
	 */
	@Override
	public void removeValueChangeListener(ChangeListener l)
	{
		wrappedData.removeValueChangeListener(l);
	}
	

	/**
	 * Passed through to wrapped DataType
	 * @param asPriority A flag indicating if the value in this data type represents a priority
	 */
	@Override
	public void setPrioritized(boolean asPriority) 
	{

		wrappedData.setPrioritized(asPriority);
	}


	/**
	 * Passed through to wrapped DataType
	 * @return true if this data type is prioritized
	 */
	@Override
	public boolean isPrioritized() 
	{

		return wrappedData.isPrioritized();
	}

	/**
	 * Passed through to wrapped DataType
	 * @param isValueRequired A flag indicating whether this data type contains a required value
	 */
	@Override
	public void setValueRequired(boolean isValueRequired) 
	{

		wrappedData.setValueRequired(isValueRequired);
	}


	/**
	 * Passed through to wrapped DataType
	 * @return True if this data type contains a required value
	 */
	@Override
	public boolean isValueRequired() 
	{

		return wrappedData.isValueRequired();
	}


	/**
	 * Passed through to wrapped DataType
	 * @param isRefreshable A flag indicating whether or not the data type will be refreshable
	 */
	@Override
	public void setRefreshable(boolean isRefreshable) 
	{
		wrappedData.setRefreshable(isRefreshable);
		
	}


	/**
	 * Passed through to wrapped DataType
	 * @return True if the data type is refreshable
	 */
	@Override
	public boolean isRefreshable() 
	{

		return wrappedData.isRefreshable();
	}


	/**
	 * Passed through to wrapped DataType
	 * @param priority The priority of this data instance.
	 */
	@Override
	public void setPriority(int priority)
	{
		wrappedData.setPriority(priority);
	}


	/**
	 * Passed through to wrapped DataType
	 * @return The priority of the data instance
	 */
	@Override
	public int getPriority() 
	{
		return wrappedData.getPriority();
	}

	/**
	 * Passed through to wrapped DataType
	 * @param status The reliability status of this data instance.
	 */
	@Override
	public void setReliability(int status)
	{
		wrappedData.setReliability(status);
	}


	/**
	 * Passed through to wrapped DataType
	 * @return The reliability of the data instance
	 */
	@Override
	public int getReliability() 
	{
		return wrappedData.getReliability();
	}



	@Override
	public int getPropertyId()
	{
		return wrappedData.getPropertyId();
	}
	


	// Passed through to wrapped DataType
	@Override
	public void setPropertyId(int propertyId)
	{
		wrappedData.setPropertyId(propertyId);
	}


	/**
	 * Passed through to wrapped DataType
	 * @param domainObject The domain object represented by this data type
	 * @param propMap The map between attr ref and current property value, null if none
	 */
	@Override
	public void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> propMap)
		throws InvalidPropertyException
	{
		wrappedData.setDomainObject(domainObject, propMap);
	}

	/**
	 * Passed through to wrapped DataType
	 */
	@Override
	public Hashtable<Integer, RedirectedValue> getPropMap()
	{
		return wrappedData.getPropMap();
	}

	@Override
	public void setParentReference(String reference)
	{
		wrappedData.setParentReference(reference);

	}

	@Override
	public String getParentReference()
	{
		return wrappedData.getParentReference();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone gives a shallow copy; the wrapped type is cloned below so the two wrappers
		// do not share state.
		EnabledDataType thisClone = (EnabledDataType) super.clone();
		thisClone.uuid = UUID.randomUUID();
		// A deep copy of the wrapped type, so setData on the clone does not change the original.
		thisClone.wrappedData = (DataType) wrappedData.clone();
		return thisClone;
	}

	@Override
	public int compareTo(DataType o)
	{
		// When both sides are wrappers, the comparison runs between the two wrapped types, so the
		// enabled flag never changes the order.
		EnabledDataType oCast = null;
		if (o instanceof EnabledDataType)
		{
			oCast = (EnabledDataType) o;
		}
		if (oCast == null)
		{
			// A plain DataType is compared with the wrapped value directly.
			return wrappedData.compareTo(o);
		}
		else
		{
			return wrappedData.compareTo(oCast.getWrappedDataType());
		}
	}
	
}
