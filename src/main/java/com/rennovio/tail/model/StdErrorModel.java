package com.rennovio.tail.model;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * One-column table model of the errors the tail window met; callers fire the change themselves.
 */
public class StdErrorModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Rows are kept in the order added.
	 */
	private ArrayList<String> errors = new ArrayList<String>();

	public void addError(String error) {
		errors.add(error);
	}

	public void clearErrors() {
		errors.clear();
	}

	@Override
	public int getRowCount() {
		return errors.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return "Errors";
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// columnIndex is ignored since there is one column; rowIndex must be below getRowCount.
		return errors.get(rowIndex);
	}
}
