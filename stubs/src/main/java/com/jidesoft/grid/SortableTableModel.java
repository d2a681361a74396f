// Stand-in for the outside grid library: a wrapper that shows the rows of a model sorted
// by one column, ascending or descending (Comparable values by their order, others by their text).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Sorts by at most one column at a time, unlike JIDE's SortableTableModel, which can sort by
 * several columns together.
 */
public class SortableTableModel extends RowMappedTableModel {
    private static final long serialVersionUID = 1L;

    private final Set<Integer> unsortableColumns = new HashSet<Integer>();
    private int sortColumn = -1;
    private boolean ascending = true;

    public SortableTableModel(TableModel model) {
        super(model);
    }

    public void setColumnSortable(int column, boolean sortable) {
        if (sortable) {
            unsortableColumns.remove(Integer.valueOf(column));
        } else {
            unsortableColumns.add(Integer.valueOf(column));
        }
    }

    public boolean isColumnSortable(int column) {
        return !unsortableColumns.contains(Integer.valueOf(column));
    }

    /** Sorts by the column (-1 for the wrapped model's order). */
    public void sortColumn(int column, boolean ascending) {
        if (column >= 0 && !isColumnSortable(column)) {
            return;
        }
        this.sortColumn = column;
        this.ascending = ascending;
        invalidateRows();
        fireTableDataChanged();
    }

    /** A click on a column header: ascending, then descending, then unsorted. */
    public void toggleSortOrder(int column) {
        if (column != sortColumn) {
            sortColumn(column, true);
        } else if (ascending) {
            sortColumn(column, false);
        } else {
            sortColumn(-1, true);
        }
    }

    @Override
    protected int[] computeRows() {
        final TableModel model = getActualModel();
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < model.getRowCount(); i++) {
            order.add(Integer.valueOf(i));
        }
        if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
            final int column = sortColumn;
            Collections.sort(order, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    int c = compareValues(model.getValueAt(a.intValue(), column), model.getValueAt(b.intValue(), column));
                    return ascending ? c : -c;
                }
            });
        }
        int[] rows = new int[order.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = order.get(i).intValue();
        }
        return rows;
    }

    /**
     * Values here are compared only by their Comparable order or by case-blind text, whereas
     * JIDE's model uses the comparator registered for the column's class.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
