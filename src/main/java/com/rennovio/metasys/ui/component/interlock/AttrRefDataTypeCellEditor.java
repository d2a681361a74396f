/*
 * Edits a table cell that holds an attribute-reference data type, using one shared combo box. Each
 * call to getTableCellEditorComponent loads the cell's value into that combo box and preselects
 * the item equal to the value's current attribute. getCellEditorValue then hands back the object
 * captured by that call.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeComboBox;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class AttrRefDataTypeCellEditor extends AbstractCellEditor
    implements TableCellEditor
{
    private AttrRefDataTypeComboBox component = new AttrRefDataTypeComboBox(true);
    private AttrRefInterface curDT;

    public AttrRefDataTypeCellEditor()
    {
        super();
        component.setFilter(0);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {
        // The cell value must be an AttrRefInterface. It is kept so getCellEditorValue can return
        // it once editing ends.
        curDT = (AttrRefInterface) value;
        Option attrOp = curDT.getAttribute();
        
        component.setDataType(curDT, false, false);
        
        // With no attribute set, no item is chosen here, and the selection is whatever setDataType
        // left.
        if ( attrOp != null )
        {
            int nIdx = component.getItemCount();
            Object o = null;
            // Linear scan by equals; the first match wins. For example, if item 2 equals attrOp,
            // index 2 is selected and the loop stops.
            for ( int i = 0; i < nIdx; i++ )
            {
               o = component.getItemAt( i );
               if ( o.equals( attrOp ) )
               {
                  component.setSelectedIndex( i );
                  break;
               }
            }
        }
        
        // return the combo box
        return component;
    }

    /**
     * Returns the object from the last getTableCellEditorComponent call, not the combo box's
     * selected item.
     */
    public Object getCellEditorValue()
    {                
        return curDT;
    }

    public void setAction(Action action)
    {
        component.setAction(action);
    }
}
