package com.rennovio.framework.type;

import java.util.Date;

/**
 * Interface for an instance of type bacnet:Date.
 * 
 */
public interface DateInterface extends DataType
{
	/**
	 * Method to get the Date object.
	 * 
	 */
	Date getDate();

	/**
	 * Method to set the Date object.
	 * 
	 */
	void setDate(Date date);
}
