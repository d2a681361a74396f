/*
 * Every data query answers as an empty table: zero rows and columns, null values and maps, and
 * false flags. The only real state is four view settings kept in fields and read back by their
 * getters. Changing edit or config mode fires a full data-changed event so attached tables
 * refresh; reference and view id are stored without any event.
 */
package com.rennovio.framework.ui.component.rowcolumntable;

import javax.swing.table.AbstractTableModel;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

/**
 * A row/column table model without rows or columns, used until a view's real model is set. It
 * keeps the view settings (reference, view id, edit and config mode) so they can be handed on to
 * the real model.
 */
public class RowColumnTableModelAdapter extends AbstractTableModel implements RowColumnTableModel {

	private boolean configMode = false;

	private boolean editMode = false;

	private String reference;

	/**
	 * Stays -1 until setViewId is called.
	 */
	private int viewId = -1;

	public int getRowCount() {
		return 0;
	}

	public int getColumnCount() {
		return 0;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return null;
	}

	public String saveData() throws CommandExecutionException {
		return null;
	}

	public boolean isCellCommandable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * The event tells every listening table to refresh, even though there are no rows.
	 */
	public void setConfiguring(boolean configuring) {
		this.configMode = configuring;
		fireTableDataChanged();
	}

	public boolean isConfigMode() {
		return configMode;
	}

	public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
		return null;
	}

	public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
		return null;
	}

	/**
	 * With no cells there is nothing to validate, so the count is always zero.
	 */
	public int getInvalidFieldCount() {
		return 0;
	}

	public boolean hasEditableFields() {
		return false;
	}

	/**
	 * Returns true so a delete can go ahead; there is no state to release first.
	 */
	public boolean prepareForDelete() {
		return true;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		fireTableDataChanged();
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}

	/**
	 * The row index is ignored; no row has a reference or class id.
	 */
	public String getReferenceForRow(int rowIndex) {
		return null;
	}

	public int getClassIdForRow(int rowIndex) {
		return 0;
	}

	public Object getViewData() {
		return null;
	}

	public boolean showIcons() {
		return false;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public int getViewId() {
		return viewId;
	}
}
