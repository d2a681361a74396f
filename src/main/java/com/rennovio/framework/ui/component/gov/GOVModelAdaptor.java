/*
 * A placeholder object view model: zero columns, no invalid, editable or modified data, and
 * polling and writability calls that do nothing. The only state it touches is inherited: it stores
 * viewData and empties both listener lists.
 */
package com.rennovio.framework.ui.component.gov;

import java.util.ArrayList;
import java.util.List;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.FieldValidationErrorDetailsProvider;

/**
 * An object view model with no rows and no columns, used until a view's real model is set.
 */
public class GOVModelAdaptor extends AbstractGOVModel {

	public void resumeCPMPolling() {
	}

	public void suspendCPMPolling() {
	}

	/**
	 * Kept in the inherited field; nothing in this class reads it back.
	 */
	public void setViewData(View viewData) {
		this.viewData = viewData;
	}

	public boolean hasInvalidFields() {
		return false;
	}

	public String[] getInvalidFieldNames() {
		return new String[0];
	}

	public String[] getWritableConfigurableInvalidFieldNames() {
		return new String[0];
	}

	public Object getModifiedData() {
		return null;
	}

	public boolean hasEditableFields() {
		return false;
	}

	public boolean prepareForDelete() {
		return true;
	}

	public void setWritable(int row, boolean writable) {
	}

	/**
	 * Returns a new empty list on each call, so a caller changing it does not affect later calls.
	 */
	public List<FieldValidationErrorDetailsProvider> getInvalidFieldsWithCustomErrors() {
		return new ArrayList<FieldValidationErrorDetailsProvider>();
	}

	public int getColumnCount() {
		return 0;
	}

	public String getColumnName(int columnIndex) {
		return "";
	}

	public Class<?> getColumnClass(int columnIndex) {
		return Object.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Empties both inherited listener lists, dropping every listener registered on this model.
	 */
	public void cleanUp() {
		changeListenerList.clear();
		tableListenerList.clear();
	}
}
