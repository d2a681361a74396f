package com.rennovio.framework.type;

import java.util.Collection;
import java.util.Hashtable;
import java.util.UUID;

import javax.swing.event.ChangeListener;

/**
 * Data type that resolves its value(s) to an Icon
 * 
 */
public class IconDataType implements DataType 
{
	private UUID uuid = UUID.randomUUID();
	/**
	 * Exactly one of dataType and dataTypeCollection is set, according to the constructor used;
	 * the other stays null.
	 */
	private DataType dataType;
	private Collection<DataType> dataTypeCollection;
	
	/**
	 * Constructor 
	 */
	public IconDataType(DataType dataType)
	{
		this.dataType = dataType;
	}
	
	/**
	 * Constructor 
	 */
	public IconDataType(Collection<DataType> dataTypes)
	{
		// The collection is stored as given, so later changes to it show up in isModified and
		// isPrioritized.
		this.dataTypeCollection = dataTypes;
	}
	
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#getUUID()
	 */
	@Override
	public UUID getUUID() 
	{
		return uuid;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#isValid()
	 */
	public boolean isValid()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#isModified()
	 */
	@Override
	public boolean isModified()
	{
		// Single data type
		if (null != dataType)
		{
			// With a single type set, its modified state is returned and the collection is not
			// read.
			return dataType.isModified();
		}
		// Collection 
		else if (null != dataTypeCollection)
		{
			// The collection counts as modified if any non-null element is; null elements are
			// skipped, and an empty collection gives false.
			for (DataType dt : dataTypeCollection)
			{
				if ((dt != null) && dt.isModified())
				{
					return true;
				}
			}
		}
		
		return false;
	}


	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#setModified(boolean)
	 */
	@Override
	public void setModified(boolean modified)
	{
		// Callers must not reset the modified state through this type; the call always throws.
		throw new UnsupportedOperationException("Method setModified() not yet implemented.");
	}


	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#getData()
	 */
	@Override
	public String getData() 
	{
		return null;
	}

	/**
	 * Returns a default text/value pair.
	 * 
	 * @return Option
	 */
	public Option getOptionData()
	{
		return new Option("", null);

	}

	/**
	 * Method to get the contained data.
	 * @return: The data as a String.  Not used for this instance
	 */
	@Override
	public String getFormatedData() 
	{
		return null;
	}


	/**
	 * Method to set the contained data. Not used in this instance
	 * @param: The data as a String.
	 * @return: A flag indicating whether or not the data was set successfully
	 */
	@Override
	public boolean setData(String data)
	{
		return false;
	}
	
	
	/**
	 * Not used in this instance
	 * @return Always false
	 */
	public boolean setData(Option data)
	{
		return false;
	}
	

	/* (non-Javadoc)
	 * @see com.rennovio.framework.type.DataType#getProp()
	 */
	public String getProp()
	{
		return null;
	}

	/** 
	 * Method to get the associated options, if any.
	 * There will only exist options for enumerations
	 * @return:  An Option array, or null
	 */
	@Override
	public Option[] getOptions() 
	{
		return null;
	}
	
	
	/** Not supported for this instance
	 */
	@Override
	public int getCategory()
	{
		// Any caller that switches on getCategory() across mixed data types gets an exception
		// here.
		throw new UnsupportedOperationException("Method getCategory() not yet implemented.");
	}
	

	/**
	 * Returns true if the property can be written.
	 * @return: False 
	 */
	@Override
	public boolean isWritable() 
	{
		return false;
	}
	

	/**
	 * Not supported for this instance
	 * @param isWritable A flag indicating whether the data type is writable - not used
	 */
	@Override
	public void setWritable(boolean isWritable)
	{
		throw new UnsupportedOperationException("Method setWritable() not yet implemented.");
	}


	/**
	 * Always returns false in this instance
	 * @return False 
	 */
	@Override
	public boolean isConfigurable() 
	{		
		return false;
	}
	

	/**
	 * Not supported for this instance
	 * @param isConfigurable A flag indicating whether or not the data type
	 * will be configurable - Not used in this instance
	 */
	@Override
	public void setConfigurable(boolean isConfigurable) 
	{

		throw new UnsupportedOperationException("Method setConfigurable() not yet implemented.");
	}

	/**
	 * Method to get the associated tooltip text.
	 * @return: The tool tip text
	 */
	@Override
	public String getToolTipText()
	{
		return null;
	}
	
	
	/**
	 * Returns a reference to the domain object which this datatype represents
	 * in this instance - returns the domain object of the stored object
	 * @return: Object
	 */
	@Override
	public Object getDomainObject()
	{
		// An instance built from a collection has no single stored object and returns null.
		return (null != dataType) ? dataType.getDomainObject() : null;
	}
	

	/**
	 * Not supported for this instance
	 * @param l The listener to be added
	 */
	@Override
	public void addValidityChangeListener(ChangeListener l)
	{

		throw new UnsupportedOperationException("Method addValidityChangeListener() not yet implemented.");
	}
	
	
	/**
	 * Not supported for this instance
	 * @param l The listener to be removed
	 */
	@Override
	public void removeValidityChangeListener(ChangeListener l)
	{
		throw new UnsupportedOperationException("Method removeValidityChangeListener() not yet implemented.");
	}
	
	@Override
	public void addValueChangeListener(ChangeListener l)
	{
		throw new UnsupportedOperationException("addValueChangeListener");
	}
	
	@Override
	public void removeValueChangeListener(ChangeListener l)
	{
		throw new UnsupportedOperationException("removeValueChangeListener");
	}


	/**
	 * Not supported for this instance
	 * @param asPriority A flag indicating if the value in this data type represents a priority
	 */
	@Override
	public void setPrioritized(boolean asPriority) 
	{
		throw new UnsupportedOperationException("Method setPrioritized() not yet implemented.");
	}


	/**
	 * Returns true if the value is prioritized
	 * @return true if this data type is prioritized
	 */
	@Override
	public boolean isPrioritized() 
	{
		// Single data type
		if (null != dataType)
		{
			return dataType.isPrioritized();
		}
		// Collection 
		else if (null != dataTypeCollection)
		{
			// True as soon as any non-null element is prioritized; false when both fields are
			// null.
			for (DataType dt : dataTypeCollection)
			{
				if ((dt != null) && dt.isPrioritized())
				{
					return true;
				}
			}
		}
		
		return false;
	}


	/**
	 * Not implemented for this type
	 * @param isValueRequired A flag indicating whether this data type contains a required value
	 */
	@Override
	public void setValueRequired(boolean isValueRequired) 
	{
		throw new UnsupportedOperationException("Method setValueRequired() not yet implemented.");
	}

	/**
	 * Not implemented for this type
	 */
	@Override
	public boolean isValueRequired() 
	{
		throw new UnsupportedOperationException("Method isValueRequired() not yet implemented.");
	}
	
	
	/**
	 * Not implemented for this type
	 */
	@Override
	public void setRefreshable(boolean isRefreshable)
	{
		throw new UnsupportedOperationException("Method setRefreshable() not yet implemented.");
	}
	
	/**
	 * Not implemented for this type
	 */
	@Override
	public boolean isRefreshable()
	{
		throw new UnsupportedOperationException("Method isRefreshable() not yet implemented.");
	}
	
	/**
	 * Not implemented for this type
	 */
	public void setPriority(int priority)
	{
		throw new UnsupportedOperationException("Method setPriority() not yet implemented.");
	}
	
	/**
	 * Not implemented for this type
	 */
	public int getPriority()
	{
		throw new UnsupportedOperationException("Method getPriority() not yet implemented.");
	}
	/**
	 * Passed through to the stored data type
	 */
	@Override
	public void setReliability(int reliability)
	{
		// Reliability and property id use only the single data type; a collection-built instance
		// has none, so it keeps no reliability and has no property id, as it has no domain object.
		if (null != dataType)
			dataType.setReliability(reliability);
	}


	/**
	 * Passed through to the stored data type
	 * @return the current reliability/status of the value in this data type.
	 */
	@Override
	public int getReliability()
	{
		return (null != dataType) ? dataType.getReliability() : RELIABLE_VALUE;
	}

	@Override
	public int getPropertyId()
	{
		return (null != dataType) ? dataType.getPropertyId() : -1;
	}

	@Override
	public void setPropertyId(int propId)
	{
		throw new UnsupportedOperationException("Method setPropertyId() not implemented.");

	}


	/**
	 * {@inheritDoc}
	 * Not supported for this type.
	 */
	@Override
	public void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> propMap)
	{
		throw new UnsupportedOperationException("Method setDomainObject() not implemented.");
	}

	@Override
	public Hashtable<Integer, RedirectedValue> getPropMap()
	{
		//Not applicable for Icon
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		IconDataType thisClone = (IconDataType) super.clone();
		thisClone.uuid = UUID.randomUUID();
		// Deep-copies only the single data type; a collection is shared with the clone, not
		// copied.
		if (null != dataType)
		{
			thisClone.dataType = (DataType) dataType.clone();
		}
		return thisClone;
	}


	/**
	 * {@inheritDoc}
	 * Nothing to compare to.
	 * @return 0
	 */
	@Override
	public int compareTo(DataType arg0)
	{
		// Every icon compares equal to everything, so sorting leaves icons in their existing
		// relative order.
		return 0;
	}

	@Override
	public void setParentReference(String reference)
	{
		if (null != dataType)
		{
			dataType.setParentReference(reference);
		}
		else if (null != dataTypeCollection)
		{
			for (DataType dt : dataTypeCollection)
			{
				if (dt != null)
				{
					dt.setParentReference(reference);
				}
			}
		}

	}

	@Override
	public String getParentReference()
	{
		if (null != dataType)
		{
			return dataType.getParentReference();
		}
		else if (null != dataTypeCollection)
		{
			for (DataType dt : dataTypeCollection)
			{
				if (dt != null)
				{
					return dt.getParentReference();
				}
			}
		}
		return null;
	}
}
