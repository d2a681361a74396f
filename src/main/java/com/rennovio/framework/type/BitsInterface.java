package com.rennovio.framework.type;

import java.util.List;

/**
 * Interface for an instance of type bacnet:Bits.
 * 
 */
public interface BitsInterface extends DataType
{
	/**
	 * Returns the labels associated with the Bits.
	 * 
	 */
	String[] getLabels();

	/**
	 * Returns the boolean flags associated with the Bits.
	 * 
	 */
	List<Boolean> getBitValues();

	/**
	 * Sets the boolean flag associated with the value at specified index locations
	 * 
	 * @param index:
	 *            integer value that indicates where the flag needs to be set
	 * @param setValue:
	 *            boolean value that the flag is set to
	 * @return boolean
	 */
	boolean setBitValue(int index, boolean setValue);
}
