package com.rennovio.framework.type;

/**
 * Interface that represents the base type for an object that can hold a list of elements.
 * 
 */
public interface ListOfInterface extends ContainerDataType
{
	/**
	 * Returns the number of elements in the list.
	 * 
	 * @return The number of elements in the list.
	 */
	int getListOfCount();

	/**
	 * Swaps two elements in the list.
	 * 
	 * @param index1
	 *            - An integer value indicating the list index to be swapped.
	 * @param index2
	 *            - An integer value indicating the list index to be swapped.
	 */
	void swap(int index1, int index2);

	/**
	 * Adds an element to the list.
	 * 
	 * @return The element that was added.
	 */
	DataType addElement();

	/**
	 * Removes an item from the list.
	 * 
	 * @param targetIndex
	 *            - The index of the item to remove from the list.
	 * @return boolean indicating if the element with given target index was removed or not.
	 */
	boolean removeElement(int targetIndex);

	/**
	 * Returns the list size limit.
	 * 
	 * @return Integer value indicating the list size limit
	 */
	Integer getLimit();
}
