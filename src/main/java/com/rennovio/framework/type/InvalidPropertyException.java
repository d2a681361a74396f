package com.rennovio.framework.type;

/**
 * Exception thrown when any a data type is not valid or can't be set
 * 
 */
public class InvalidPropertyException extends Exception
{
	/**
	 * Constructor that takes an error message
	 * @param msg The error message
	 */
	public InvalidPropertyException(String msg)
	{
		// Checked exception thrown from DataType.setDomainObject.
		super(msg);
	}
}
