/*
 * Draws a table cell by unwrapping an enabled data type, rendering its wrapped data type through
 * the parent renderer, and then enabling or disabling the returned component from the wrapper's
 * enabled flag; any other data type is drawn enabled.
 */
package com.rennovio.framework.ui.component.gov;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import java.awt.Component;

import javax.swing.JTable;

public class EnabledDataTypeCellRenderer extends DataTypeCellRenderer {

    public EnabledDataTypeCellRenderer(DataTypeCellRendererComponentMap cellRendererMap) {
        super (cellRendererMap);
    }

    
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row,
            final int column) {
        DataType wrappedDataType = (DataType) value;
        
        if (value instanceof EnabledDataType) {
            wrappedDataType = ((EnabledDataType) value).getWrappedDataType();
        }
        
        // Get the default component
        final Component c = super.getTableCellRendererComponent(table, wrappedDataType,
                isSelected, hasFocus, row, column);
        
        if (value instanceof EnabledDataType) {
            c.setEnabled(((EnabledDataType) value).getEnabled());
        }
        else {
            // Enabling explicitly keeps an earlier disabled cell's state off a reused component,
            // such as the parent's own label returned for the first column.
            c.setEnabled(true);
        }
        
        return c;
    }
}
