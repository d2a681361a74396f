// Stand-in for the outside grid library: sizes table columns to their content.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableUtils {
    private static final int MARGIN = 8;

    private TableUtils() {
    }

    public static void autoResizeAllColumns(JTable table) {
        autoResizeAllColumns(table, true);
    }

    public static void autoResizeAllColumns(JTable table, boolean includeHeader) {
        for (int column = 0; column < table.getColumnCount(); column++) {
            autoResizeColumn(table, column, includeHeader, false, 0);
        }
    }

    /**
     * Sets the preferred width of the view column to its widest cell (and header when includeHeader),
     * over the rows shown (visibleRowsOnly) or all rows, but not below minWidth.
     */
    public static int autoResizeColumn(JTable table, int column, boolean includeHeader, boolean visibleRowsOnly, int minWidth) {
        if (column < 0 || column >= table.getColumnCount()) {
            return -1;
        }
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int width = 0;
        if (includeHeader && table.getTableHeader() != null) {
            TableCellRenderer renderer = tableColumn.getHeaderRenderer();
            if (renderer == null) {
                renderer = table.getTableHeader().getDefaultRenderer();
            }
            Component c = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
            width = c.getPreferredSize().width;
        }
        int first = 0;
        int last = table.getRowCount() - 1;
        if (visibleRowsOnly) {
            java.awt.Rectangle view = table.getVisibleRect();
            first = Math.max(0, table.rowAtPoint(view.getLocation()));
            int end = table.rowAtPoint(new java.awt.Point(view.x, view.y + view.height - 1));
            last = end < 0 ? last : end;
        }
        for (int row = first; row <= last; row++) {
            Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            width = Math.max(width, c.getPreferredSize().width);
        }
        width = Math.max(width + MARGIN, minWidth);
        tableColumn.setPreferredWidth(width);
        return width;
    }
}
