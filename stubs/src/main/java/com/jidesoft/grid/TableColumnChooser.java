// Stand-in for the outside grid library: hides and shows table columns (by model index); a
// hidden column is kept with the table so it can be shown again in its place.
package com.jidesoft.grid;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnChooser {
    private static final String HIDDEN = "TableColumnChooser.hiddenColumns";

    private TableColumnChooser() {
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, TableColumn> hidden(JTable table) {
        Object map = table.getClientProperty(HIDDEN);
        if (!(map instanceof Map)) {
            map = new TreeMap<Integer, TableColumn>();
            table.putClientProperty(HIDDEN, map);
        }
        return (Map<Integer, TableColumn>) map;
    }

    public static void hideColumn(JTable table, int modelIndex) {
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            TableColumn column = columns.getColumn(i);
            if (column.getModelIndex() == modelIndex) {
                hidden(table).put(Integer.valueOf(modelIndex), column);
                columns.removeColumn(column);
                return;
            }
        }
    }

    /** Shows the hidden column again at the view index. */
    public static void showColumn(JTable table, int modelIndex, int viewIndex) {
        TableColumn column = hidden(table).remove(Integer.valueOf(modelIndex));
        if (column == null) {
            return;
        }
        TableColumnModel columns = table.getColumnModel();
        columns.addColumn(column);
        int to = Math.max(0, Math.min(viewIndex, columns.getColumnCount() - 1));
        columns.moveColumn(columns.getColumnCount() - 1, to);
    }

    /** Shows every hidden column again, each before the first shown column of a higher model index. */
    public static void showAllColumns(JTable table) {
        TableColumnModel columns = table.getColumnModel();
        for (Integer modelIndex : new java.util.ArrayList<Integer>(hidden(table).keySet())) {
            int to = columns.getColumnCount();
            for (int i = 0; i < columns.getColumnCount(); i++) {
                if (columns.getColumn(i).getModelIndex() > modelIndex.intValue()) {
                    to = i;
                    break;
                }
            }
            showColumn(table, modelIndex.intValue(), to);
        }
    }
}
