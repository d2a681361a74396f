package com.rennovio.framework.ui.component.gov;

import com.rennovio.framework.type.DataType;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;

/**
 * The Class EnabledDataTypeCellEditorWithListener.
 */
public class EnabledDataTypeCellEditorWithListener extends EnabledDataTypeCellEditor {
    
    /** The has multiple combobox editor types. */
    private boolean hasMultipleComboboxEditorTypes = false;
    
    /** The listener. */
    private ChangeListener listener;
    
    /**
     * Instantiates a new enabled data type cell editor with listener.
     * 
     * @param cellEditorMap
     *            the cell editor component map
     */
    public EnabledDataTypeCellEditorWithListener(DataTypeCellEditorComponentMap cellEditorMap) {
        super(cellEditorMap);
    }
    
    /**
     * Adds the listener to component.
     * 
     * @param c
     *            the c
     */
    protected void addListenerToComponent(final Component c) {
        
        // Only combo box editors get the listener; it is first removed so it is never registered
        // twice on the same value.
        if (c instanceof JComboBox) {
            this.removeValuechangeListener();
            // When each row may use a different combo box type, no listener is added at all.
            if (!hasMultipleComboboxEditorTypes) {
                ((DataType) this.getCellEditorValue()).addValueChangeListener(this.listener);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#cancelCellEditing()
     */
    @Override
    public void cancelCellEditing() {
        // The listener must be removed before the parent call clears the stored value, or it could
        // no longer be reached and would stay attached.
        this.removeValuechangeListener();
        super.cancelCellEditing();
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing() {
        // Same order as in cancelCellEditing: detach first, then let the parent clear the value.
        this.removeValuechangeListener();
        return super.stopCellEditing();
    }
    
    /**
     * Removes the data type change listener from the current editor value.
     */
    public void removeValuechangeListener() {
        if (this.getCellEditorValue() != null) {
            ((DataType) this.getCellEditorValue()).removeValueChangeListener(this.listener);
        }
    }
    
    /**
     * Sets if combobox editor types will be different for each row in a table.
     * 
     * If set to true, the change listener is not added to the edited value.
     * 
     * @param isIt
     *            true, if combobox editor types differ per row
     */
    public void hasMultipleComboboxEditorTypes(final boolean isIt) {
        this.hasMultipleComboboxEditorTypes = isIt;
    }
    
    /**
     * Checks if combobox editor types will be different for each row in a table.
     * 
     * @return true, if combobox editor types differ per row
     */
    public boolean getHasMultipleComboboxEditorTypes() {
        return this.hasMultipleComboboxEditorTypes;
    }
    
    /**
     * Sets the data type change listener.
     * 
     * @param listener
     *            the new data type change listener
     */
    public void setDataTypeChangeListener(final ChangeListener listener) {
        this.listener = listener;
    }
    
    /**
     * Gets the data type change listener.
     * 
     * @return the data type change listener
     */
    public ChangeListener getDataTypeChangeListener() {
        return listener;
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     * java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
        
        // The parent call sets the stored value first, so addListenerToComponent attaches to the
        // value now being edited.
        final Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        
        this.addListenerToComponent(c);
        
        return c;
    }
}
