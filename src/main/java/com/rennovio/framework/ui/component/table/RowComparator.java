package com.rennovio.framework.ui.component.table;

import java.util.Comparator;
import java.util.List;

/**
 * Compares table rows (lists of cell values) by the value of one column. Null values sort first;
 * values of the same Comparable class compare naturally, others by their text, ignoring case.
 */
public class RowComparator implements Comparator<Object> {

	private int colToCompare = 0;

	private boolean ascending = true;

	public void setColToCompare(int col) {
		this.colToCompare = col;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public int compare(Object row1, Object row2) {
		int result = compareValues(getValue(row1), getValue(row2));
		// Negating reverses the whole order, so nulls sort last when descending.
		return ascending ? result : -result;
	}

	/**
	 * @return the value of the compared column in the row; a row that is not a list or array is
	 * its own value
	 */
	protected Object getValue(Object row) {
		if (row instanceof List) {
			List<?> list = (List<?>) row;
			// A row too short for the column gives null, which sorts first.
			return colToCompare < list.size() ? list.get(colToCompare) : null;
		}
		if (row instanceof Object[]) {
			Object[] array = (Object[]) row;
			return colToCompare < array.length ? array[colToCompare] : null;
		}
		return row;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected int compareValues(Object v1, Object v2) {
		if (v1 == null || v2 == null) {
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		// Only Comparables of the same class compare naturally; others compare as text. An Integer
		// 10 and a Long 9 therefore compare as "10" before "9".
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
			return ((Comparable) v1).compareTo(v2);
		}
		return v1.toString().compareToIgnoreCase(v2.toString());
	}
}
