package com.rennovio.metasys.ui.component.summarydef;

public interface ISummaryDefController
{

	/** Minimum property column count - row header */
	public static final int MIN_COLUMN_COUNT = 1;

	/** Maximum property column count */
	public static final int MAX_COLUMN_COUNT = 7;

	/**
	 * Returns the model currently held; setModel replaces it, so callers should not cache the
	 * result across a setModel call.
	 */
	public ColumnConfigTableModel getModel();

	public void setModel(ColumnConfigTableModel newModel);

	public void setEditMode(boolean editMode);

	/** Returns whether or not any changes are made to Col Data (Prop Ids) or Col Width */
	public boolean isColDefChangesMade();

	/** Save the summary definition */
	public boolean saveDefinition(boolean saveRowHeader, boolean saveColumnDefs);

	/**
	 * Add a column to the table model.
	 * 
	 * @return <code>true</code> if the column was added successfully; <code>false</code> otherwise.
	 */
	public boolean addColumn();

	/**
	 * Remove a column from the table model.
	 * 
	 * @return <code>true</code> if the column was removed successfully; <code>false</code> otherwise.
	 */
	public boolean removeColumn(int columnIndex);

	/**
	 * Called before the definition is deleted; implementations may do nothing.
	 */
	public void prepareForDelete();

	/**
	 * Changes the item reference that later saves are written against.
	 */
	public void updateReference(String newReference);
}
