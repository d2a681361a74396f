package com.rennovio.framework.ui.component.table;

import javax.swing.table.TableModel;

/**
 * A table model that sorts its rows by a column when asked (by a SortableJTable).
 */
public interface SortableTableModel extends TableModel {

	/**
	 * Sorts the rows by the given model column.
	 */
	public void sortByColumn(int column, boolean ascending);

	/**
	 * SortableJTable ignores header clicks on columns for which this is false, leaving any arrow
	 * where it was.
	 */
	public boolean isColumnSortable(int column);

	/**
	 * The rows are no longer kept sorted.
	 */
	public void endSorting();

	/**
	 * @return the model column with the given header, -1 if none
	 */
	public int getColumnIndexFromModel(String header);
}
