package com.rennovio.framework.ui.component.gov;

import com.rennovio.framework.ui.component.type.DataTypeCellComponentMap;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Component map that provides the cell editor components used by generic
 * tables.
 */
public interface DataTypeCellEditorComponentMap extends DataTypeCellComponentMap {
    
    /**
     * A method that should clean up the component map.
     */
    void cleanUp();
    
    /**
     * A method to set/store the table's default cell editors.
     * @param table the table whose default cell editors should be
     * set/stored.
     * @param tableCellEditor the cell editor to use.
     */
    void setDefaultEditors(JTable table, TableCellEditor tableCellEditor);
}
