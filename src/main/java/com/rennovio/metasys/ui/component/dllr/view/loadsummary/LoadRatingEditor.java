/*
 * Supplies the editor component for load rating table cells. A wrapper value is unwrapped and
 * handled again. A LoadRatingType gets a new LoadRatingField. Any other data type gets the
 * component from the inherited component map. Each component is built with the editor's current
 * edit and config modes.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;

import java.awt.Component;

import javax.swing.JTable;

public class LoadRatingEditor extends DataTypeCellEditor {

    public LoadRatingEditor(DataTypeCellEditorComponentMap map) {
        super(map);
    }

    /*
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     * java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        DataType dt = (DataType) value;
        Component comp = null;
        if (value instanceof LoadTypeDataWrapper) {
            // The recursion stops once the wrapped data type is not itself a wrapper, so the
            // innermost value decides which branch builds the component.
            return getTableCellEditorComponent(table, ((LoadTypeDataWrapper) value).getWrappedDataType()  , isSelected, row, column);
        }
        // A new field is created on every call, so edited cells never share a field or its dialog
        // action.
        if (value instanceof LoadRatingType) {
           comp = new LoadRatingField();
           ((LoadRatingField) comp).setDataType((LoadRatingType) dt, isEditMode(), isConfigMode());
        }
        else {
           // Edit mode and config mode are passed as the edit and config arguments here.
           comp = (Component) getComponentMap().getCellComponent(dt, isEditMode(),
                                                                 isConfigMode());
        }
        return comp;
    }
}
