package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.type.DataTypeAccess;

import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This class acts as the model for displaying Alarm Values for MultiState Extensions.
 */
public class AlarmValuesModelImpl implements AlarmValuesModel {

  /** this tableModel backs the JTable for this model's view */
  private AlarmValuesTableModel tableModel = new AlarmValuesTableModel();
  /** manages the selected rows of the JTable for this model's view */
  private DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
  /** Original data */
  private AlarmValuesList origData = new AlarmValuesListImpl(this);
    
  // Marks the data type as modified whenever the table changes
  private ModificationCheckTableModelListener modificationCheckTableModelListener = new ModificationCheckTableModelListener(); 
  
  /**
   * Set by delete and move, which change whole rows rather than cells; isModified falls back to it
   * when no single row reports a change, and nothing shown resets it.
   */
  private boolean entireRowsModified = false;

  /**
   * Stays null until a non-empty value is given; the setter ignores null and "" so an earlier
   * value is kept.
   */
  private String normalState = null;
  private boolean commandReferenceDefined = false;
  
  /**
  * {@inheritDoc}
  */
  public void setNormalState(String normalState) {
    // A null or empty argument leaves the current normal state in place rather than clearing it.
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
    int maximumStates = origData.getMaximumStates();
    // if the normal state is not null, then take this into account
    if (normalState != null && normalState.trim().length() > 0) {
      // When a normal state is set, one state is taken from the limit, so a list limit of 8
      // reports 7 here.
      maximumStates--;
    }
    return maximumStates;
  }

  /**
   * {@inheritDoc}
   */
  public void setMaximumStates(int maximumStates) {
    origData.setMaximumStates(maximumStates);
  }

  /**
   * {@inheritDoc}
   */
  public List<String> getStates() {
    return origData.getStates();
  }

  /**
   * Constructor for new multi-state extension Alarm Values Model.  This initializes all lists in table model.
   */
  public AlarmValuesModelImpl() {
		// Registered before setValues so the structure change fired there already reaches the
		// listener.
		tableModel.addTableModelListener(modificationCheckTableModelListener);

    // Edits go straight into origData, so this model must be its validation provider.
    origData.setAlarmValuesValidationDataProvider(this);

    // The table shows origData itself, with no copy, so every cell edit is final at once.
    tableModel.setValues(origData);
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
    // Flag set before the removal so listeners fired by the table see the model as modified.
    entireRowsModified = true;
    
    tableModel.removeRowAt(row);
    // Drops the deleted index from the selection so it does not point at the row that shifted into
    // it.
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
    
    // Stops at the first modified row; an empty table falls through to entireRowsModified.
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
    // since data is modified directly, we can always accept these changes
    return true;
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
      // Single-index intervals, so only the listed rows are selected, not the ranges between them.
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
    // A new list must get this model as provider before the table starts reading it.
    this.origData.setAlarmValuesValidationDataProvider(this);

    tableModel.setValues(this.origData);
  }

  /**
  * {@inheritDoc}
  */
   public void acceptChanges() {
  }

	/**
	* {@inheritDoc}
	*/
	public int getStateColumnIndex() {
		// Column 0 holds the modified icon, which is hidden when read-only, shifting state from 1
		// to 0.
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
		// Same shift as the state column: priority is 3 when editable and 2 when read-only.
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

	/** data type associated with this table */
  private DataTypeAccess dataTypeAccess = null;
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
    return false;
  }
	
  
  private class ModificationCheckTableModelListener implements TableModelListener {
    /**
    * {@inheritDoc}
    */
    public void tableChanged(TableModelEvent e) {
      // Only an editable, modified table with a data type set marks that data type as changed;
      // each check keeps a read-only or unbound view from flagging it.
      if (!isReadOnly() && AlarmValuesModelImpl.this.isModified() && AlarmValuesModelImpl.this.dataTypeAccess != null) {
        AlarmValuesModelImpl.this.dataTypeAccess.setDTModified(true);
      }
    }
  }
}
