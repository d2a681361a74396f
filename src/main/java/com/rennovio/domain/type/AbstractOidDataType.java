package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;

import java.util.Hashtable;

/**
 * AbstractOidDataType is the base class for data types holding an object id.
 * 
 * 
 */
public abstract class AbstractOidDataType extends AbstractDataType
{
	/**
	 * The constructor
	 * @param domainObject the domain object
	 * @param propMap the property map
	 */
	public AbstractOidDataType(Data domainObject, Hashtable<Integer, RedirectedValue> propMap)
		throws InvalidPropertyException
	{
		super(domainObject, propMap);
	}

	/**
	 * This returns the oid from the domain data.
	 * @return String the oid
	 */
	protected abstract String getOidFromDomainData();
	
	/**
	 * Is the oid valid
	 * @return boolean true if the oid is valid
	 */
	public boolean isValid()
	{
		// An absent oid counts as valid. The result goes through checkForValidityChange so
		// validity listeners hear when it flips.
		return getOidFromDomainData()== null ? checkForValidityChange(true) :
		checkForValidityChange(isValid(getOidFromDomainData()));
	}
	
	/**
	 * Is the oid valid
	 * @param str inbound value
	 * @return boolean true if the oid is valid
	 */
	public boolean isValid(String str)
	{
		int oid = 0;
		try
		{
			// Null or non-numeric input throws here, and the catch returns false.
			oid = Integer.parseInt(str);
		}
		catch (Exception e)
		{
			// 4194303 is 2^22 - 1. Only the upper bound is checked, so negative numbers pass.
			return false;
		}

		// largest allowed oid value
		return oid <= 4194303;
	}

	/**
	 * Return a string value
	 * @return String
	 */
	public String getData()
	{
		String oidStr = getOidFromDomainData();
		return oidStr == null ? "" : oidStr;
	}

	/**
	 * Return an empty string, there is no such thing as a prop.
	 * @return String empty string
	 */
	public String getProp()
	{
		return "";
	}

	/**
	 * Return the domain data of this DataType
	 * @return Object
	 */
	public Object getDomainObject()
	{
		return getDomainData();
	}

	/**
	 * Validate the data type passed in.
	 * @param domainData the Data to validate.
	 * @return boolean true if the data is correct type.
	 */
	abstract boolean validateDataType(Data domainData);

	/**
	 * Return true if the category setting is allowed on this object.
	 * @param category
	 * @return boolean true if the category is allowed on this DataType.
	 */
	protected boolean allowCategory(int category)
	{
		// No category is allowed, so setCategory never moves off the default.
		switch(category)
		{
			default:
			{
				return false;
			}
		}
	}
	public String getToolTipText()
	{
		// Always null; the tooltip text set through setToolTipText is not returned.
		return null;
	}
}
