/*
 * Holds a plain string value with an optional tooltip and a property id; most other DataType flags
 * are fixed (not writable, not modified, no options, priority -1, reliability 0) and their setters
 * do nothing. Validity combines a flag fixed at construction with a length check that setData also
 * applies, so an over-long string is refused and the old value kept. compareTo orders by
 * reliability first, then by text ignoring case.
 */
package com.rennovio.framework.type;

import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;

import java.util.Hashtable;
import java.util.UUID;

import javax.swing.event.ChangeListener;

/**
 * Default implementation of a DataType
 * 
 */
public class DefaultDataType implements DataType, DefaultToolTipDataObject
{
	/**
	 * Each instance, and each clone, gets its own random id.
	 */
	private UUID uuid = UUID.randomUUID();

	private String data = null;

	/**
	 * Stays -1 until setPropertyId is called.
	 */
	private int propId = -1;

	/**
	 * Only the third constructor can clear this; once false, isValid returns false whatever
	 * setData later stores.
	 */
	private boolean isValid = true;

	private String toolTipText = null;

	private String parentReference;

	public DefaultDataType(String data)
	{
		// Delegates with a null tooltip, so getToolTipText returns null.
		this(data, null);
	}

	public DefaultDataType(String data, String toolTipText)
	{
		this.data = data;
		this.toolTipText = toolTipText;
	}

	/**
	 * Stores the data without the length check; isValid still applies that check on every call.
	 */
	public DefaultDataType(String data, boolean valid)
	{
		this.data = data;
		this.isValid = valid;
	}

	@Override
	public UUID getUUID()
	{
		return uuid;
	}

	@Override
	public boolean isModified()
	{
		return false; // doesn't do anything
	}

	@Override
	public void setModified(boolean modified)
	{
	}

	@Override
	public boolean isValid()
	{
		// Both must hold: built with valid=true but holding 40000 characters, this returns false
		// since 40000 exceeds 32767.
		return isValid && isValid(data);
	}

	private boolean isValid(String data)
	{
		if (data != null)
		{
			// Short.MAX_VALUE is 32767, so a 32767-character string passes and 32768 fails; null
			// data counts as valid.
			return data.length() <= Short.MAX_VALUE;
		}

		return true;
	}

	@Override
	public String getData()
	{
		return data;
	}

	@Override
	public Option getOptionData()
	{
		// Value and text are the same string, both null when data is null.
		return new Option(data, data);
	}

	@Override
	public boolean setData(String data)
	{
		// On failure the previous data stays in place and false is returned.
		if (isValid(data))
		{
			this.data = data;
			return true;
		}
		return false;
	}

	@Override
	public boolean setData(Option data)
	{
		// Option values are never accepted and the data is left unchanged.
		return false;
	}

	@Override
	public String getProp()
	{
		return "";
	}

	@Override
	public Option[] getOptions()
	{
		return new Option[0];
	}

	@Override
	public int getCategory()
	{
		return 0;
	}

	@Override
	public boolean isWritable()
	{
		return false; // doesn't do anything
	}

	@Override
	public void setWritable(boolean isWritable)
	{
	}

	@Override
	public boolean isConfigurable()
	{
		return false; // doesn't do anything
	}

	@Override
	public void setConfigurable(boolean isConfigurable)
	{
	}

	@Override
	public String getToolTipText()
	{
		return toolTipText;
	}

	@Override
	public Object getDomainObject()
	{
		return null;
	}

	@Override
	public void setPrioritized(boolean asPriority)
	{
	}

	@Override
	public boolean isPrioritized()
	{
		return false;
	}

	@Override
	public void setValueRequired(boolean isValueRequired)
	{
	}

	@Override
	public boolean isValueRequired()
	{
		return false;
	}

	@Override
	public void setRefreshable(boolean isRefreshable)
	{
	}

	@Override
	public boolean isRefreshable()
	{
		return false;
	}

	@Override
	public void setPriority(int priority)
	{
	}

	@Override
	public int getPriority()
	{
		return -1;
	}

	@Override
	public void setReliability(int staus)
	{

	}

	@Override
	public int getReliability()
	{
		return 0;
	}

	@Override
	public void addValidityChangeListener(ChangeListener l)
	{
	}

	@Override
	public void removeValidityChangeListener(ChangeListener l)
	{
	}

	@Override
	public void addValueChangeListener(ChangeListener l)
	{
	}

	@Override
	public void removeValueChangeListener(ChangeListener l)
	{
	}

	/**
	 * @return String i.e. this.getData()
	 */
	@Override
	public String getFormatedData()
	{
		return getData();
	}

	@Override
	public int getPropertyId()
	{
		return propId;
	}

	@Override
	public void setPropertyId(int propId)
	{
		this.propId = propId;

	}

	@Override
	public void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> props)
	{
	// Do nothing
	}

	@Override
	public Hashtable<Integer, RedirectedValue> getPropMap()
	{
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Copies every field, including data, tooltip, property id and parent reference, into the
		// clone.
		DefaultDataType theClone = (DefaultDataType) super.clone();

		// Replaces the copied id so the clone is told apart from its source.
		theClone.uuid = UUID.randomUUID();

		return theClone;
	}

	@Override
	public int compareTo(DataType obj)
	{
		// Text only decides between equal reliabilities: reliability 0 with "zeta" sorts before
		// reliability 3 with "alpha".
		int result = compareReliability(obj);
		if (result == 0)
		{
			// Null data sorts before any text; the comparison ignores case, so
			// "abc" and "ABC" compare equal.
			String own = this.getData();
			String other = obj.getData();
			if (own == null || other == null)
				result = (own == other) ? 0 : (own == null ? -1 : 1);
			else
				result = own.compareToIgnoreCase(other);
		}
		return result;
	}

	private int compareReliability(DataType obj)
	{
		if (this.getReliability() == obj.getReliability())
			return 0;
		// Only RELIABLE_VALUE is ranked ahead. Two different unreliable codes compare by their
		// numeric value.
		if (this.getReliability() == DataType.RELIABLE_VALUE)
			return -1;
		else if (obj.getReliability() == DataType.RELIABLE_VALUE)
			return 1;
		else
			return Integer.compare(this.getReliability(), obj.getReliability());

	}

	@Override
	public String toString()
	{
		// Returns null when no data is held.
		return getData();
	}

	@Override
	public void setParentReference(String reference)
	{
		parentReference = reference;
	}

	@Override
	public String getParentReference()
	{
		return parentReference;
	}
}
