package com.rennovio.framework.ui.component.gov;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;

/**
 * Cell editor that edits the data type wrapped by an enabled data type and
 * enables or disables the editor component accordingly.
 */

public class EnabledDataTypeCellEditor extends DataTypeCellEditor {

    /** The my data type. */
    private DataType myDataType;

    /**
     * Instantiates a new enabled data type cell editor.
     * 
     * @param cellEditorMap
     *            the cell editor component map
     */
    public EnabledDataTypeCellEditor(DataTypeCellEditorComponentMap cellEditorMap) {
        super (cellEditorMap);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     * java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table,
            final Object value, final boolean isSelected, final int row,
            final int column) {
        // The full value, wrapper included, is kept as the editor value, while the inner wrapped
        // type is what the component edits.
        myDataType = (DataType) value;
        DataType wrappedDataType = (DataType) value;

        if (value instanceof EnabledDataType) {
            wrappedDataType = ((EnabledDataType) value).getWrappedDataType();
        }

        final Component c = super.getTableCellEditorComponent(table, wrappedDataType,
                isSelected, row, column);

        // If it's an enabled data type then take its enabled state
        if (value instanceof EnabledDataType) {
            // The editor component follows the wrapper's enabled flag; plain data types are always
            // enabled.
            c.setEnabled(((EnabledDataType) value).getEnabled());

        }
        else {
            c.setEnabled(true);
        }

        return c;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#isCellEditable(java.util.EventObject)
     */
    @Override
    public boolean isCellEditable(final EventObject anEvent) {
        boolean retVal = true;

        // If it's an enabled data type then check what it's enabled value is
        // first
        if (this.getCellEditorValue() instanceof EnabledDataType) {
            retVal = ((EnabledDataType) this.getCellEditorValue()).getEnabled();
        }

        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#cancelCellEditing()
     */
    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
        // Dropping the value afterwards means getCellEditorValue returns null until the next edit
        // starts.
        myDataType = null;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing() {
        final boolean ret = super.stopCellEditing();
        // Editing is over, so drop the stored editor value
        myDataType = null;
        return ret;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue() {
        return myDataType;
    }

}
