package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.framework.i18n.LangStringResources;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/** 
  * TableModel to show Alarms Values in JTable 
  */
public class AlarmValuesTableModel extends AbstractTableModel implements AlarmValuesListChangeListener {
  /** List of Alarm Values */
  private AlarmValuesList listOfData = new AlarmValuesListImpl();

  /** Header string for text column */
  private static String TEXT_TITLE;
  /** Header string for state column */
  private static String STATE_TITLE;
  /** Header string for priority column */
  private static String PRIORITY_TITLE;
  /** String array to hold all the column headers */
  private String[] headers;
  
  /** Indicator Icon column index */
  public static final int MODIFIED_ICON_COLUMN_INDEX = 0;  
  /** State column index */  
  public static final int STATE_COLUMN_INDEX         = 1;  
  /** Text column index */
  public static final int TEXT_COLUMN_INDEX          = 2;   
  /** Priority column index */
  public static final int PRIORITY_COLUMN_INDEX      = 3;
  
  /** is the table in editable mode? */
  private boolean editable = true;
  
  /** 
    * Constructor - Sets the table headers 
    */
  public AlarmValuesTableModel() {
    // Titles are static yet reset by every constructor, so all instances share the last loaded
    // strings.
    TEXT_TITLE     = LangStringResources.getString("alarm.msext.view.textColumn");
    STATE_TITLE    = LangStringResources.getString("alarm.msext.view.stateColumn");
    PRIORITY_TITLE = LangStringResources.getString("alarm.msext.view.priorityColumn");
    // The "." header is for the modified icon column, index 0.
    headers = new String[]{".", STATE_TITLE, TEXT_TITLE, PRIORITY_TITLE};
    
    // Listens to the default empty list until setValues swaps it.
    listOfData.addChangeListener(this);
  }

  /** 
    * Sets the table in editable/readOnly mode 
    * @param editable true to make the table editable 
    */
  public void setEditable(boolean editable) {
    this.editable = editable;
    // A structure change is needed because the column count changes with the mode.
    fireTableStructureChanged();
  }
  
  /** 
    * Checks if table is in editable/readonly mode 
    */
  public boolean isEditable() {
    return editable;
  }
  
  // inherited javadoc
  public int getRowCount() {
		return listOfData.size();
	}

  /**
  * {@inheritDoc}
  */
  public int getColumnCount() {
    // When read-only the icon column is dropped, so there is one column fewer.
    return editable ? headers.length : headers.length - 1;
  }
  
  /**
  * {@inheritDoc}
  */
  public String getColumnName(int column) {
    // the icon column is hidden when the table is not editable
    return headers[editable ? column : column + 1];
  }

	// inherited javadoc
  public Object getValueAt(int row, int column) {
    // Read-only view indices are one lower, so adding 1 maps them back to the constants; e.g. view
    // column 0 is STATE_COLUMN_INDEX.
    switch (editable ? column : column + 1) {
      case STATE_COLUMN_INDEX:
        return listOfData.getStateDataTypeAt(row);
      case TEXT_COLUMN_INDEX:
        return listOfData.getTextDataTypeAt(row);
      case PRIORITY_COLUMN_INDEX:
        return listOfData.getPriorityDataTypeAt(row);
      default:
        return null;
    }
  }

	// inherited javadoc
  public Class<?> getColumnClass(int column) {
    switch (editable ? column : column + 1) {
    	case MODIFIED_ICON_COLUMN_INDEX:
    		return Icon.class;
    	default:
    		return Object.class;
    }
  }

	// inherited javadoc
  public boolean isCellEditable(int row, int column) {
  	// Compares the view index unshifted; with editable false this returns false anyway.
  	return editable && (column != MODIFIED_ICON_COLUMN_INDEX);
  }

	// inherited javadoc
  public void setValueAt(Object value, int row, int column) {
  	// fire an event to notify observers that the table data has changed
  	fireTableDataChanged();
  }

  /** 
    * Sets data in the AlarmValuesList 
    * @param listOfData data to be set
    */
  public void setValues(AlarmValuesList listOfData) {
    if (this.listOfData != null) {
      // Detach from the old list so its changes no longer fire events on this table.
      this.listOfData.removeChangeListener(this);
    }
    
    this.listOfData = listOfData;

    // listen for model changes
    this.listOfData.addChangeListener(this);

    // A structure change lets the view rebuild against the new list.
    fireTableStructureChanged();
  }

  /** 
    * Returns alarm values list
    */
  public AlarmValuesList getValues() {
    return listOfData;
  }

  /** 
    * Adds new row in the table at index
    * @param index index where to add
    */
  public void addNewRowAt(int index) {
    listOfData.addNewRowAt(index);
    fireTableRowsInserted(index, index);
  }
  
  /** 
    * Removes row at the specified index from the table
    * @param index index of the table where to remove the row
    */
  public void removeRowAt(int index) {
    listOfData.removeRowAt(index);
    fireTableRowsDeleted(index, index);
  }

  /** 
    * Moves the row at index up
    * @param index index of the table 
    */
  public int moveRowUp(int index) {
    // The list returns the row's new index, which may stay unchanged at the edge.
    index = listOfData.moveIndexUp(index);
    fireTableDataChanged();
    return index;
  }

  /** 
    * Moves the row at index down
    * @param index index of the table 
    */
  public int moveRowDown(int index) {
    index = listOfData.moveIndexDown(index);
    fireTableDataChanged();
    return index;
  }

  /** 
    * Checks if row is modified at index
    * @param index index to be checked 
    */
  public boolean isRowModified(int index) {
  	// A row counts as modified if any of its three values reports a change; the icon column is not
  	// checked.
  	return (listOfData.getStateDataTypeAt(index).isModified() ||
        listOfData.getTextDataTypeAt(index).isModified() ||
        listOfData.getPriorityDataTypeAt(index).isModified());
  }

  // inherited javadoc
  public void valueChanged() {
    fireTableDataChanged();
  }
}
