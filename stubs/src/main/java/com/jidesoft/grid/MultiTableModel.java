// Stand-in for the outside grid library: a table model whose columns are of kinds (regular,
// header, footer) and whose cells each say their class and converter and editor contexts.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;

public interface MultiTableModel extends TableModel {
    int REGULAR_COLUMN = 0;
    int HEADER_COLUMN = 1;
    int FOOTER_COLUMN = 2;

    /** REGULAR_COLUMN, HEADER_COLUMN or FOOTER_COLUMN. */
    int getColumnType(int column);

    int getTableIndex(int columnType);

    Class<?> getCellClassAt(int row, int column);

    ConverterContext getConverterContextAt(int row, int column);

    EditorContext getEditorContextAt(int row, int column);
}
