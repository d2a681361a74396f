// Stand-in for the outside grid library: a scroll pane over the table it makes for a model.
package com.jidesoft.grid;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TableScrollPane extends JScrollPane {
    private static final long serialVersionUID = 1L;

    private final JTable mainTable;

    public TableScrollPane(TableModel model) {
        this(model, true);
    }

    /** With sortable false, clicking a header does not sort. */
    public TableScrollPane(TableModel model, boolean sortable) {
        mainTable = createTable(model, false, JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        if (mainTable instanceof SortableTable) {
            ((SortableTable) mainTable).setSortable(sortable);
        }
        setViewportView(mainTable);
    }

    protected JTable createTable(TableModel model, boolean withAlternateRowShading, int autoResizeMode) {
        JTable table = new SortableTable(model);
        table.setAutoResizeMode(autoResizeMode);
        return table;
    }

    public JTable getMainTable() {
        return mainTable;
    }

    public int getRowCount() {
        return mainTable.getRowCount();
    }
}
