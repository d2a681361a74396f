package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.type.DataTypeAccess;

import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * This class acts as the model for displaying Alarm Values for MultiState Extensions.
 */

public class AlarmValuesModelWithRollback implements AlarmValuesModel {
  /** this tableModel backs the JTable for this model's view */
  private AlarmValuesTableModel tableModel = new AlarmValuesTableModel();
  /** manages the selected rows of the JTable for this model's view */
  private DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
  /** Original data */
  private AlarmValuesList origData = new AlarmValuesListImpl(this);
  /** "Scratch Pad" object on which all changes are made */
  private AlarmValuesList modifiableData = origData.createCopy(this);
  /** data type associated with this table */
  private DataTypeAccess dataTypeAccess = null;

  /**
   * Set by delete and move, which change whole rows; nothing shown resets it, not even
   * acceptChanges.
   */
  private boolean entireRowsModified = false;

  private String normalState = null;
  private boolean commandReferenceDefined = false;
  
  /**
  * {@inheritDoc}
  */
  public void setNormalState(String normalState) {
    if (normalState != null && normalState.length() > 0) {
      this.normalState = normalState;
    }
  }
  
  /**
  * {@inheritDoc}
  */
  public String getNormalState() {
    return normalState;
  }

  /**
  * {@inheritDoc}
  */
  public boolean isCommandReferenceDefined() {
    return commandReferenceDefined;
  }

  /**
  * {@inheritDoc}
  */
  public void setCommandReferenceDefined(boolean commandReferenceDefined) {
    this.commandReferenceDefined = commandReferenceDefined;
  }

  /**
   * {@inheritDoc}
   */
  public int getMaximumStates() {
    // Read from the working copy so an unaccepted limit change is reported.
    int maximumStates = modifiableData.getMaximumStates();
    // if the normal state is not null, then take this into account
    if (normalState != null && normalState.trim().length() > 0) {
      maximumStates--;
    }
    return maximumStates;
  }

  /**
   * {@inheritDoc}
   */
  public void setMaximumStates(int maximumStates) {
    // Both lists get the same limit so an accepted copy and the original agree on it.
    origData.setMaximumStates(maximumStates);
    modifiableData.setMaximumStates(maximumStates);
    origData.setMaximumStates(maximumStates);
  }
  
  /**
   * {@inheritDoc}
   */
  public List<String> getStates() {
    return modifiableData.getStates();
  }

  /**
   * Constructor for new multi-state extension Alarm Values Model.  This initializes all lists in table model.
   */
  public AlarmValuesModelWithRollback() {
    // Only origData is given the provider here; modifiableData got this model when the copy was
    // made.
    origData.setAlarmValuesValidationDataProvider(this);
    
    // The table edits the copy, leaving origData untouched until acceptChanges.
    tableModel.setValues(modifiableData);
  }

  /**
	* {@inheritDoc}
	*/
	public boolean isReadOnly() {
    return !tableModel.isEditable();
  }
  
  /**
	* {@inheritDoc}
	*/
	public void setReadOnly(boolean readOnly) {
    tableModel.setEditable(!readOnly);
  }

  /**
	* {@inheritDoc}
	*/
	public TableModel getAlarmValuesTableModel() {
		return tableModel;
	}

  /**
	* {@inheritDoc}
	*/
	public ListSelectionModel getAlarmValuesSelectionModel() {
		return selectionModel;
	}

  /**
  * {@inheritDoc}
  */
   public void addRowAt(int row) {
    tableModel.addNewRowAt(row);
  }

  /**
  * {@inheritDoc}
  */
 public void deleteRow(int row) {
    entireRowsModified = true;
    
    tableModel.removeRowAt(row);
    removeSelectionAt(row);
  }

  /**
  * {@inheritDoc}
  */
 public int moveRowUp(int row) {
    entireRowsModified = true;
    
    return tableModel.moveRowUp(row);
  }

  /**
  * {@inheritDoc}
  */
 public int moveRowDown(int row) {
    entireRowsModified = true;
  
    return tableModel.moveRowDown(row);
  }

  /**
  * {@inheritDoc}
  */
  public boolean isAlarmValuesRowModified(int row) {
    return tableModel.isRowModified(row);
  }

  /**
  * {@inheritDoc}
  */
  public boolean isModified() {
    boolean modified = false;
    
    for (int row = 0; row < tableModel.getRowCount(); row++) {
      if (isAlarmValuesRowModified(row)) {
        modified = true;
        break;
      }
    }
    
    if (!modified) {
      modified = entireRowsModified; 
    }
    
    return modified;
  }

  /**
  * {@inheritDoc}
  */
  public boolean isChangesAccepted() {
    // True when origData already holds the working copy's contents.
    return origData.hasBeenUpdatedWith(modifiableData);
  }

  /**
  * {@inheritDoc}
  */
   public int[] getSelectedRows() {
		int min = selectionModel.getMinSelectionIndex();
		int max = selectionModel.getMaxSelectionIndex();

    // check if no rows are selected
    if (min == -1 || max == -1) {
      return new int[0];
    }

		// collect the selected indices; the unused tail is trimmed afterwards
		int[] selected = new int[1 + (max - min)];
		int result = 0;
		for (int index = min; index <= max; index++) {
			if (selectionModel.isSelectedIndex(index)) {
				selected[result++] = index;
			}
		}
		// trim the unused tail
		int[] trimmed = new int[result];
		System.arraycopy(selected, 0, trimmed, 0, result);
		return trimmed;
  }

  /**
  * {@inheritDoc}
  */
   public void setSelectedRows(int[] rows) {
    selectionModel.clearSelection();
    for (int i = 0; i < rows.length; i++) {
      selectionModel.addSelectionInterval(rows[i], rows[i]);
    }
  }

  /**
  * Set the currently selected row.
  * 
  * @param row the row to be selected
  */
  public void setSelectedRows(int row) {
    setSelectedRows(new int[]{row});
  }

  /**
  * {@inheritDoc}
  */
   public void removeSelectionAt(int row) {
    selectionModel.removeSelectionInterval(row, row);
  }

  /**
  * {@inheritDoc}
  */
   public void clearSelections() {
    selectionModel.clearSelection();
  }

  /**
  * {@inheritDoc}
  */
   public void setData(AlarmValuesList origData) {
    this.origData = origData;
    this.origData.setAlarmValuesValidationDataProvider(this);
    // A fresh copy is taken from the new data, dropping any unaccepted edits made to the old copy.
    modifiableData = this.origData.createCopy(this);

    tableModel.setValues(modifiableData);
  }

  /**
  * {@inheritDoc}
  */
   public void acceptChanges() {
    // Copies the working data into origData; the table is refreshed afterwards so the view matches
    // the accepted state.
    origData.updateData(modifiableData);
    tableModel.fireTableDataChanged();

    // after accepting these changes, stop any cell editing in the parent
    dataTypeAccess.stopParentCellEditing();
  }

	/**
	* {@inheritDoc}
	*/
	public int getStateColumnIndex() {
		int stateColumnIndex = 1;
		if (isReadOnly()) {
			stateColumnIndex--;
		}
		return stateColumnIndex;
	}
	
	/**
	* {@inheritDoc}
	*/
	public int getPriorityColumnIndex() {
		int priorityColumnIndex = 3;
		if (isReadOnly()) {
			priorityColumnIndex--;
		}
		return priorityColumnIndex;
	}

	/**
	* {@inheritDoc}
	*/
	public int getModifiedIconColumnIndex() {
		return 0;
	}

	/**
	* {@inheritDoc}
	*/
	public void setDataTypeAccess(DataTypeAccess dataTypeAccess) {
    this.dataTypeAccess = dataTypeAccess;
  }
	
  /**
	* {@inheritDoc}
	*/
	public boolean canRollback() {
    return true;
  }
}
