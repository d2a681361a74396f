/*
 * Table cell editor for DataType cell values. On each edit it asks the editor component map for a
 * component that matches the value and the current edit and configuration modes, then attaches a
 * listener suited to that component's class so that finishing an entry ends the edit. Text fields
 * end on Enter and combo boxes on a value change while their popup is closed, and both then select
 * the next row. Browse-view, editable-name and filtered type fields end on any value change.
 * Listeners are detached in stopCellEditing and cancelCellEditing, using the component saved by
 * the last getTableCellEditorComponent call.
 */
package com.rennovio.framework.ui.component.gov;

import com.rennovio.domain.type.ColorDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeField;
import com.rennovio.framework.ui.component.type.BrowseViewDataTypeField;
import com.rennovio.framework.ui.component.type.CellEditorComponent;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.framework.ui.component.type.EditableNameDataTypeField;
import com.rennovio.framework.ui.component.type.FilteredTypeAndAttrField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The cell editor for data types in generic object viewers. The editor
 * component is taken from the cell editor component map.
 */
@SuppressWarnings("serial")
public class DataTypeCellEditor extends AbstractCellEditor implements TableCellEditor, Cloneable, IDisposable {
	
    private static final Logger logger = LogManager.getLogger(DataTypeCellEditor.class);

    /**
     * Each listener is created once per editor and reused across edits; setTable repoints the
     * table-aware ones at the current table.
     */
    private EnterKeyListener enterKeyListener = new EnterKeyListener();
    private BrowseViewListener browseViewListener = new BrowseViewListener();
    private ComboBoxListener comboBoxListener = new ComboBoxListener();
    protected DataType dataType = null; 
    protected DataTypeCellEditorComponentMap eComponentMap = null;
    /**
     * Holds the component from the latest edit; removeListeners relies on it to detach the right
     * listeners.
     */
    protected JComponent curComponent = null;
    private boolean editMode = false;
    private boolean configMode;
    
    public DataTypeCellEditor(DataTypeCellEditorComponentMap componentMap) {
        eComponentMap = componentMap;    
    }

	@Override    
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean flag, final int row, final int column) {
		// The selected flag, row and column are ignored; the component depends only on the value
		// and the two modes.
		return getTableCellEditorComponent(table, value);
	}
    
	private Component getTableCellEditorComponent(final JTable table, final Object value) {
        
        // Save reference to edited value, will be set in getCellEditorValue().
        // This will only be called for cells of type DataTypeField, so
        // it is safe to cast value to DataType.
        dataType = (DataType)value;

        // Check with component map for editor component
        curComponent = eComponentMap.getCellComponent(dataType, this.isEditMode(), this.isConfigMode());
        
        // Components that implement CellEditorComponent receive a reference to this editor.
        if (this.curComponent instanceof CellEditorComponent) {
        	((CellEditorComponent)this.curComponent).setCellEditor(this);
        } 
        
        // Clears the static editor reference kept on AttrRefDataTypeField whenever a different
        // kind of component is editing, so that class does not keep pointing at this editor.
        if ((this.curComponent instanceof AttrRefDataTypeField) == false) {
        	AttrRefDataTypeField.dtCellEditor = null;
        }
        
        this.prepareCellEditor(table, this.curComponent);
        
		// Color values get no end-of-edit listener from this class.
		if (!(dataType instanceof ColorDataType)) {
            this.addListeners(table);
		}
        return this.curComponent;
    }

	/**
	 * A method to that can be used to prepare the cell editor component on the passed-in table.
	 * @param table the table to be edited
	 * @param component the component that will do the editing
	 */
	protected void prepareCellEditor(final JTable table, final Component component) {
		Container parent = component.getParent();
        
        // If the component is still parented in another table that is editing, that table gets the
        // standard JTable client property that ends its edit when it loses focus.
        if (parent instanceof JTable && parent != table) {
        	JTable jtable = (JTable)parent;
            if (jtable.isEditing()) {
            	jtable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            }
        } 
	        
	}
	
	@Override
	public Object getCellEditorValue() {
        // Returns the DataType instance received at the start of the edit, not a new value read
        // from the component.
        return dataType;
	}        					
        
	@Override
	public boolean stopCellEditing() {
        // Listeners are notified first, then this editor's listeners are detached from the
        // component. It always returns true, so an edit is never refused.
        fireEditingStopped();
        
        removeListeners();
        return true;  
	}
        
	@Override
	public void cancelCellEditing() {
        fireEditingCanceled();
        
        removeListeners();        
	}

	public void setEditMode(final boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	protected void addListeners(final JTable table) {
        if (curComponent instanceof DataTypeComboBox) {
            DataTypeComboBox cb = (DataTypeComboBox)curComponent;
            // A combo box without a data type gets no listener.
            if (cb.getDataType() != null) {
                comboBoxListener.setTable(table);
                cb.getDataType().addValueChangeListener(comboBoxListener);
            }
        } else if (curComponent instanceof DataTypeTextField) { 
            DataTypeTextField tf = (DataTypeTextField)curComponent;
            // The text field may be reused across edits, so its key listeners are scanned to avoid
            // registering the Enter listener twice.
            boolean addKeyListener = true;
            KeyListener[] keyListeners = tf.getKeyListeners();
            for (int i=0; i < keyListeners.length; i++) {
                if (keyListeners[i].equals(enterKeyListener)) {
                    addKeyListener = false;
                    break;
                }
            }
            
            if (addKeyListener) { 
                enterKeyListener.setTable(table);
                tf.addKeyListener(enterKeyListener);
            }
        } else if (curComponent instanceof BrowseViewDataTypeField) {
            BrowseViewDataTypeField bv = (BrowseViewDataTypeField)curComponent;
            if (bv.getDataType() != null){
            	bv.getDataType().addValueChangeListener(browseViewListener);
            }
        } else if (curComponent instanceof EditableNameDataTypeField) {
            EditableNameDataTypeField et = (EditableNameDataTypeField)curComponent;
        	// Unlike the combo box and browse-view branches, these two branches call getDataType()
        	// without a null check, so a null data type throws NullPointerException here.
        	et.getDataType().addValueChangeListener(browseViewListener);
        } else if (curComponent instanceof FilteredTypeAndAttrField) {
            FilteredTypeAndAttrField fta = (FilteredTypeAndAttrField)curComponent;
        	fta.getDataType().addValueChangeListener(browseViewListener);
        } 
	
	}
	
	/**
	 * Remove listeners
	 */	
	private void removeListeners() {
   		// There is nothing to detach if no edit has started.
   		if (curComponent != null) { 
          	if (curComponent instanceof DataTypeComboBox) {
          		if (((DataTypeComboBox)curComponent).getDataType() != null)
          			((DataTypeComboBox)curComponent).getDataType().removeValueChangeListener(comboBoxListener);          
           	} else if (curComponent instanceof DataTypeTextField) {
           		((DataTypeTextField)curComponent).removeKeyListener(enterKeyListener);
           	} else if (curComponent instanceof BrowseViewDataTypeField) {
           		if (((BrowseViewDataTypeField)curComponent).getDataType() != null)
           			((BrowseViewDataTypeField)curComponent).getDataType().removeValueChangeListener(browseViewListener);
           	} else if (curComponent instanceof EditableNameDataTypeField) {
           		((EditableNameDataTypeField)curComponent).getDataType().removeValueChangeListener(browseViewListener);
           	} else if (curComponent instanceof FilteredTypeAndAttrField) {
           		((FilteredTypeAndAttrField)curComponent).getDataType().removeValueChangeListener(browseViewListener);
           	} 

   		}
    }
        
    private class ComboBoxListener implements ChangeListener {
        
        private JTable table;
        
        public void setTable(final JTable table) {
            this.table = table;
        }
        
        @Override
        public void stateChanged (final ChangeEvent e) {
            logger.debug("ComboBoxListener.stateChanged");
            
        	// Changes that fire while the popup is open are ignored; only a change with the popup
        	// closed moves to the next row.
        	if((curComponent instanceof JComboBox) && !((JComboBox) curComponent).isPopupVisible())
            	selectNextRow(table);
        }
    }
    
    private class BrowseViewListener implements ChangeListener {

	    @Override    
	    public void stateChanged(final ChangeEvent e) {
	        logger.debug("BrowseViewListener.stateChanged");
	        // Any value change ends the edit through stopCellEditing, which also removes this
	        // listener.
	        DataTypeCellEditor.this.stopCellEditing();
	    }
    }
    
    /**
     * Listens to typed keys and moves to the next row if the enter key was
     * reported.
     */
    private class EnterKeyListener extends KeyAdapter {

        private JTable table;
        
        public void setTable(final JTable table) {
            this.table = table; 
        }
                    
	    @Override    
	    public void keyTyped(final KeyEvent e) {
            // keyTyped events usually carry VK_UNDEFINED as key code, so the typed character
            // is checked for Enter instead.
            if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                selectNextRow(table);
            }
        }										
    }				
	/**
	 * Select the next row and stop editing. Wraps around to the first row
	 * after the last one.
	 * 
	 * @param table
	 *            the table associated with the event.
	 */
	private void selectNextRow(final JTable table) {
		final int editingRow = table.getEditingRow();
		int newRow = editingRow + 1;
		// Wraps past the end: in a 5-row table, editing row 4 gives newRow 5, which resets to 0.
		if (newRow >= table.getRowCount()) {
			newRow = 0;
		}

		table.getSelectionModel().setSelectionInterval(newRow, newRow);

		// Ends the edit by notifying the editor's listeners directly, after the new row has been
		// selected.
		fireEditingStopped();
	}

	@Override
	public Object clone() {
		try {
			DataTypeCellEditor retval = (DataTypeCellEditor) super.clone();
			// super.clone is shallow, so the component map is cloned separately to give the copy
			// its own map.
			retval.eComponentMap = (DataTypeCellEditorComponentMap) this.eComponentMap.clone();
			retval.eComponentMap = (DataTypeCellEditorComponentMap) this.eComponentMap.clone();
			return retval;
		} catch (CloneNotSupportedException e) {
			logger.error("Can't clone", e);
		}
		// Returns null when cloning fails, after logging the error.
		return null;
	}

	public void setConfigMode( final boolean mode) {
		configMode = mode;
	}

	public boolean isConfigMode() {
		return configMode;
	}

	protected DataTypeCellEditorComponentMap getComponentMap() {
		return this.eComponentMap;
	}

	/**
	 * This method can be used to set the default editors for database and
	 * template tables
	 * 
	 * @param table
	 *            table
	 */
	public void setDefaultEditors(final JTable table) {
		// Falls back to the table model's map only when no map was supplied and the model is a
		// GOVModel; with no map at all, nothing is set.
		if (this.eComponentMap == null && (table != null && (table.getModel() instanceof GOVModel))) {
			eComponentMap = ((GOVModel) table.getModel()).getDataTypeCellEditorComponentMap();
		}

		if (this.eComponentMap != null) {
			this.eComponentMap.setDefaultEditors(table, this);
		}
	}

	@Override
    public void cleanUp(){
    	// Cancels an edit only when edit mode is on; otherwise nothing happens.
    	if (isEditMode()){
    		cancelCellEditing();
    	}
    }
        
}
