package com.rennovio.framework.type;

/**
 * Interface for an instance of type bas1:AttrRef.
 * 
 */
public interface AttrRefInterface extends ObjRefInterface
{
	/**
	 * Returns a selected attribute option.
	 * 
	 * @return: Attribute option
	 */
	Option getAttribute();

	/**
	 * Sets a selected attribute option.
	 * 
	 * @param: attr
	 *             Attribute option
	 */
	void setAttribute(Option attr);

	/**
	 * Returns the configuration attribute options associated with current object reference.
	 * 
	 * @return: Options array
	 */
	Option[] getAttributeOptions();

	/**
	 * Returns whether the device is capable to retrieve Attributes from the
	 * host.
	 * 
	 * @return boolean
	 *         True if we could able to retreive Attributes that are associated with the host.
	 */
	boolean isAbleToRetrieveAttributes();

	/**
	 * Returns the default attribute identifier as set in the metadata
	 * 
	 * @return
	 *         Returns the default attribute identifier
	 */
	Integer getDefaultAttributeId();

	/**
	 * Return the current attribute identifier
	 * 
	 * @return The currently selected attribute identifier
	 */
	Integer getSelectedAttributeId();

	/**
	 * Returns the type of the specified attribute
	 * 
	 * @param attrOption
	 *            the specified attribute whose type is desired
	 * 
	 * @return
	 *         the string associated with the type or null no type could be determined
	 */
	String getAttributeType(Option attrOption);

}
