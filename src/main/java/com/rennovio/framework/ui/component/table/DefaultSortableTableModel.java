/*
 * Sorts the inherited row vector in place with one RowComparator, which is reconfigured on each
 * call, then fires a full data-changed event.
 */
package com.rennovio.framework.ui.component.table;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel whose rows can be sorted by any column.
 */
public class DefaultSortableTableModel extends DefaultTableModel implements SortableTableModel {

	private final RowComparator rowComparator = new RowComparator();

	@SuppressWarnings("unchecked")
	public void sortByColumn(int column, boolean ascending) {
		rowComparator.setColToCompare(column);
		rowComparator.setAscending(ascending);
		// Each row in dataVector is itself a Vector, so RowComparator reads the cell at the chosen
		// column.
		Collections.sort((Vector<Object>) dataVector, rowComparator);
		fireTableDataChanged();
	}

	public boolean isColumnSortable(int column) {
		return true;
	}

	public void endSorting() {
	}

	/**
	 * findColumn returns -1 when no column has that header.
	 */
	public int getColumnIndexFromModel(String header) {
		return findColumn(header);
	}
}
