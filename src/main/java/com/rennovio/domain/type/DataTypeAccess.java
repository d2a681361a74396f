package com.rennovio.domain.type;

/**
 * Internal interface used by UI classes to access the data
 * model.
 */
public interface DataTypeAccess {

	/**
	 * Checks if the DataType is modified.
	 *
	 * @return true if the data has been modified.
	 */
	public boolean isDTModified();

	/**
	 * Sets the DataType as modified.
	 *
	 * @param modified boolean true if modified.
	 */
	public void setDTModified(boolean modified);

	/**
	 * Checks if the DataType is visible.
	 *
	 * @return true if the DataType is visible, false otherwise.
	 */
	public boolean isDTVisible();

	/**
	 * Sets the DataType visibility.
	 *
	 * @param visible boolean true for visible.
	 */
	public void setDTVisible(boolean visible);

	/**
	 * Asks the parent cell editor to stop editing.
	 */
	public void stopParentCellEditing();
}
