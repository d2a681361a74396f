/*
 * Pairs a Swing table model and selection model with two load rating lists: the original, and an
 * editable copy made by createCopy that the table shows. Edits go to the copy, and acceptChanges
 * pushes them into the original through updateData. After that, isChangesAccepted reports true
 * because both lists share one ValueList. setData replaces both lists and rebinds the table.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import com.rennovio.framework.type.DataType;

import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class LoadRatingModel {
	private LoadRatingTableModel tableModel;
	private DefaultListSelectionModel selectionModel;
	private LoadRatingDataList origData;
	private LoadRatingDataList modifiableData;
	/**
	 * Set by any add or delete. Nothing in this class clears it, so after the first such change
	 * isModified stays true, even across setData.
	 */
	private boolean rowAddedOrRemoved = false;
	public LoadRatingModel() {
		tableModel = new LoadRatingTableModel();
		selectionModel = new DefaultListSelectionModel();
		// The default list has no rows and a limit of 10; the table starts on a copy of it.
		origData = new LoadRatingDataListImpl();
		modifiableData = origData.createCopy();
		tableModel.setValues(modifiableData);
	}
	
	public boolean isReadOnly() {
		return !tableModel.isEditable();
	}
	
	public void setReadOnly(boolean readOnly) {
		this.tableModel.setEditable(!readOnly);
	}
	
	public DataType getShedToDataType() {
		return modifiableData.getShedToDataType();
	}
	
	public LoadRatingType getType() {
		return modifiableData.getType();
	}
	
	public TableModel getLoadRatingTableModel() {
		return tableModel;
	}
	
	public ListSelectionModel getLoadRatingSelectionModel() {
		return selectionModel;
	}
	
	public void addRowAt(int index) {
		tableModel.addNewRowAt(index);
		rowAddedOrRemoved = true;
	}
	
	public void deleteRow(int index) {
		tableModel.removeRowAt(index);
		removeSelectionAt(index);
		rowAddedOrRemoved = true;
	}
	
	public int moveRowUp(int index) {
		return tableModel.moveRowUp(index);
	}
	
	public int moveRowDown(int index) {
		return tableModel.moveRowDown(index);
	}
	
	public boolean isShedToModified() {
		return modifiableData.getShedToDataType().isModified();
	}
	
	public boolean isLoadRatingRowModified(int index) {
		return tableModel.isRowModified(index);
	}
	
	/**
	 * Checks a structural change first, then each table row, then the shed-to DataType.
	 */
	public boolean isModified() {
		if(rowAddedOrRemoved) {
			return true;
		}
		for(int i = 0; i < tableModel.getRowCount(); ++i) {
			if(isLoadRatingRowModified(i)) {
				return true;
			}
		}
		return isShedToModified();
	}
	
	public boolean isChangesAccepted() {
		// Becomes true after acceptChanges, because updateData makes the original adopt the copy's
		// ValueList instance.
		return origData.hasBeenUpdatedWith(modifiableData);
	}
	
	public int[] getSelectedRows() {
		// Scans from the lowest to the highest selected index. With rows 2 and 4 selected, a
		// 3-slot buffer fills two slots and [2, 4] is returned. A -1 bound means nothing is
		// selected.
		int minSelectionIndex = selectionModel.getMinSelectionIndex();
		int maxSelectionIndex = selectionModel.getMaxSelectionIndex();
		int index;
		int[] values;
		if(minSelectionIndex == -1 || maxSelectionIndex == -1) {
			values = new int[0];
		} else {
			int[] tempValues = new int[1 + (maxSelectionIndex - minSelectionIndex)]; 
			int cnt = 0;
			for(index = minSelectionIndex; index <= maxSelectionIndex; ++index) {
				if(selectionModel.isSelectedIndex(index)) {
					tempValues[cnt++] = index;
				}
			}
			values = new int[cnt];
			System.arraycopy(tempValues, 0, values, 0, cnt);
		}
		return values;
	}
	
	public void setSelectedRows(int[] indeces) {
		// Clears first, so the given indexes replace the selection. An empty array leaves nothing
		// selected.
		selectionModel.clearSelection();
		for(int i = 0; i < indeces.length; ++i) {
			selectionModel.addSelectionInterval(indeces[i], indeces[i]);
		}
	}
	
	public void setSelectedRows(int index) {
		setSelectedRows(new int[] {index});
	}

	public void removeSelectionAt(int index) {
		selectionModel.removeSelectionInterval(index, index);
	}
	
	public void clearSelections() {
		selectionModel.clearSelection();
	}
	
	public void setData(LoadRatingDataList values) {
		this.origData = values;
		// The table is bound to a fresh copy, so table edits go to the copy until acceptChanges
		// moves them into values.
		modifiableData = origData.createCopy();
		tableModel.setValues(modifiableData);
	}
	
	public void acceptChanges() {
		origData.updateData(modifiableData);
	}

	public Integer getMaxRatings() {
		// Read from the original list, while addNewRowAt checks the copy's own limit.
		return origData.getMaxRatings();
	}

	public void sortEnergySavings() {
		tableModel.sortEnergySavings();
	}

	public int getEnergySavingsCol() {
		return 3;
	}
	
	public int getModifiedIconColumnIndex() {
		return 0;
	}

	public List<Float> getEnergySavings() {
		return modifiableData.getEnergySavings();
	}

	public List<Float> getAnalogShedFromValues() {
		return modifiableData.getAnalogShedFromValues();
	}

	public Float getAnalogShedToValue() {
		return modifiableData.getAnalogShedToValue();
	}

	public List<DataType> getEnergySavingsDataType() {
		return modifiableData.getEnergySavingsDataTypes();
	}

	public List<DataType> getShedFromDataTypes() {
		return modifiableData.getShedFromDataTypes();
	}
}
