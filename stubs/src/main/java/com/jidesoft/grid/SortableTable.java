// Stand-in for the outside grid library: a table whose rows sort by the column whose header
// is clicked (ascending, descending, unsorted), through the SortableTableModel it shows.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SortableTable extends ContextSensitiveTable {
    private static final long serialVersionUID = 1L;

    private boolean sortable = true;
    private boolean sortingEnabled = true;
    private final MouseAdapter headerListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e) || e.isConsumed() || !sortable || !sortingEnabled
                    || getTableHeader() == null || getTableHeader().getCursor().getType() != java.awt.Cursor.DEFAULT_CURSOR) {
                return;
            }
            int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
            TableModel model = TableModelWrapperUtils.getActualTableModel(getModel(), SortableTableModel.class);
            if (viewColumn >= 0 && model != null) {
                int column = TableModelWrapperUtils.getActualColumnAt(getModel(), convertColumnIndexToModel(viewColumn), model);
                // A click only ever sorts by this one column; JIDE's SortableTable can also add a
                // column to the current sort when Ctrl is held, so it sorts by several columns at
                // once.
                if (column >= 0 && ((SortableTableModel) model).isColumnSortable(column)) {
                    ((SortableTableModel) model).toggleSortOrder(column);
                }
            }
        }
    };

    public SortableTable() {
        listenToHeader(getTableHeader());
    }

    public SortableTable(TableModel model) {
        super(model);
        listenToHeader(getTableHeader());
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setSortingEnabled(boolean sortingEnabled) {
        this.sortingEnabled = sortingEnabled;
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        JTableHeader old = getTableHeader();
        if (old != null && headerListener != null) {
            old.removeMouseListener(headerListener);
        }
        super.setTableHeader(header);
        listenToHeader(header);
    }

    private void listenToHeader(JTableHeader header) {
        if (header != null && headerListener != null) {
            header.removeMouseListener(headerListener);
            header.addMouseListener(headerListener);
        }
    }
}
