// Stand-in for the outside grid library: base of the multi table models: all columns regular,
// cells of their column's class, no contexts.
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

import com.jidesoft.converter.ConverterContext;

public abstract class AbstractMultiTableModel extends AbstractTableModel implements MultiTableModel {
    private static final long serialVersionUID = 1L;

    public int getColumnType(int column) {
        return REGULAR_COLUMN;
    }

    public int getTableIndex(int columnType) {
        return 0;
    }

    public Class<?> getCellClassAt(int row, int column) {
        return getColumnClass(column);
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        return null;
    }

    public EditorContext getEditorContextAt(int row, int column) {
        return null;
    }
}
