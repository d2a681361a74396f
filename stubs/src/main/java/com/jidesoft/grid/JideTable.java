// Stand-in for the outside grid library: a JTable with a nested (grouping) header and a few
// switches its callers set.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class JideTable extends JTable {
    private static final long serialVersionUID = 1L;

    private boolean columnAutoResizable;
    private boolean rowAutoResizes;
    private boolean doubleClickEnabled = true;
    private boolean nestedTableHeader = true;

    public JideTable() {
    }

    public JideTable(TableModel model) {
        super(model);
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new NestedTableHeader(columnModel);
    }

    /** Keeps whether the user may fit a column to its content (the stand-in offers no gesture for it). */
    public void setColumnAutoResizable(boolean columnAutoResizable) {
        this.columnAutoResizable = columnAutoResizable;
    }

    /** Keeps whether rows grow to their content; rows holding child components always do. */
    public void setRowAutoResizes(boolean rowAutoResizes) {
        // The flag is only kept here. The library's JideTable fits row heights to the cell content
        // when it is set.
        this.rowAutoResizes = rowAutoResizes;
    }

    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }

    public boolean isDoubleClickEnabled() {
        return doubleClickEnabled;
    }

    /** Uses a nested (column group) header, or a plain one. */
    public void setNestedTableHeader(boolean nested) {
        this.nestedTableHeader = nested;
        if (nested != (getTableHeader() instanceof NestedTableHeader)) {
            setTableHeader(nested ? new NestedTableHeader(columnModel) : new CellStyleTableHeader(columnModel));
        }
    }

    /** The row of the innermost model shown at the view row. */
    public int getActualRowAt(int row) {
        return TableModelWrapperUtils.getActualRowAt(getModel(), convertRowIndexToModel(row));
    }
}
