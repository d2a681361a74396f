package com.rennovio.domain.rowcolumntablecomponents;

/**
 * A column of a row/column table.
 */
public class Column {
	/**
	 * Null until setColumnName is called. No check is made on the name.
	 */
	private String columnName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
