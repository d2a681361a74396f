package com.rennovio.framework.type;

/**
 * Interface for a container data type.
 * 
 */
public interface ContainerDataType extends DataType
{
	/**
	 * Gets the data type at the specified index.
	 * 
	 */
	DataType getDataTypeAt(int index);

	/**
	 * Get the label of the data type specified by an index.
	 * 
	 */
	String getElementLabel(int index);

	/**
	 * Gets the data types associated with the current container.
	 * 
	 */
	DataType[] getDataTypes();

	/**
	 * Gets the ContainerDataTypes associated with current container.
	 * 
	 */
	ContainerDataType[] getContainerDataTypes();

	/**
	 * Gets the labels indicating the values that the container represents.
	 * 
	 */
	String[] getElementLabels();

	/**
	 * Returns the number of elements in the container.
	 * 
	 */
	int size();

	/**
	 * Returns whether or not the all visible data types contained within are view modifiable
	 * 
	 */
	boolean isViewModifiable();

	/**
	 * Sets whether or not the contents of the coll/seq are visible
	 * 
	 */
	void setContentsVisible(boolean isVisible);

	/**
	 * Checks if the contents of the coll/seq are visible
	 * 
	 */
	boolean isContentsVisible();

	/**
	 * Returns the label of the container data type.
	 * 
	 */
	String getContainerLabel();

	/**
	 * Sets the parent data type of a container.
	 * 
	 */
	void setParentDataType(DataType parentDataType);

	/**
	 * Returns whether the container is a root container.
	 * 
	 */
	boolean isRootContainer();

	/**
	 * Returns whether the Coll/Seq contains Colls/Seqs, or not.
	 */
	boolean containsContainers();
}
