// Stand-in for the outside grid library: a wrapper that hides rows of a model. While its
// filters are applied, a row for which shouldBeFiltered is true is hidden (by default, a row a filter
// filters out: each filter gets the row index). Apart from that, a column's auto filter value (picked in
// an AutoFilterTableHeader) hides the rows whose value in that column differs.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class FilterableTableModel extends RowMappedTableModel implements IFilterableTableModel {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("rawtypes")
    private final List<AbstractTableRowFilter> filters = new ArrayList<AbstractTableRowFilter>();
    private final Map<Integer, Object> autoFilterValues = new HashMap<Integer, Object>();
    private final List<FilterableTableModelListener> listeners = new ArrayList<FilterableTableModelListener>();
    private boolean filtersApplied;

    public FilterableTableModel(TableModel model) {
        super(model);
    }

    @SuppressWarnings("rawtypes")
    public void addFilter(AbstractTableRowFilter filter) {
        filters.add(filter);
        if (filtersApplied) {
            refilter();
        }
    }

    public void setFiltersApplied(boolean applied) {
        this.filtersApplied = applied;
        refilter();
    }

    public boolean isFiltersApplied() {
        return filtersApplied;
    }

    public boolean isColumnAutoFilterable(int column) {
        return true;
    }

    public boolean isAllowCustomFilter(int column) {
        return true;
    }

    /** Whether the row (of the wrapped model) is hidden while the filters are applied. */
    @SuppressWarnings("unchecked")
    protected boolean shouldBeFiltered(int row) {
        for (@SuppressWarnings("rawtypes") AbstractTableRowFilter filter : filters) {
            if (filter.isValueFiltered(Integer.valueOf(row))) {
                return true;
            }
        }
        return false;
    }

    /** Shows only the rows whose value in the column equals the value; null shows all again. */
    void setAutoFilterValue(int column, Object value) {
        if (value == null) {
            autoFilterValues.remove(Integer.valueOf(column));
        } else {
            autoFilterValues.put(Integer.valueOf(column), value);
        }
        refilter();
    }

    Object getAutoFilterValue(int column) {
        return autoFilterValues.get(Integer.valueOf(column));
    }

    public void addFilterableTableModelListener(FilterableTableModelListener listener) {
        listeners.add(listener);
    }

    public void removeFilterableTableModelListener(FilterableTableModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected int[] computeRows() {
        TableModel model = getActualModel();
        List<Integer> shown = new ArrayList<Integer>();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (filtersApplied && shouldBeFiltered(row)) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<Integer, Object> e : autoFilterValues.entrySet()) {
                Object value = model.getValueAt(row, e.getKey().intValue());
                if (!e.getValue().equals(value == null ? "" : value)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                shown.add(Integer.valueOf(row));
            }
        }
        int[] rows = new int[shown.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = shown.get(i).intValue();
        }
        return rows;
    }

    private void refilter() {
        invalidateRows();
        fireTableDataChanged();
        fireIndexChanged(-1);
        FilterableTableModelEvent event = new FilterableTableModelEvent(this);
        for (FilterableTableModelListener listener : new ArrayList<FilterableTableModelListener>(listeners)) {
            listener.filterableTableModelChanged(event);
        }
    }

    @Override
    protected void rowsChanged() {
        fireIndexChanged(-1);
    }

    /** Told after the rows shown were worked out again; -1 means any of them may have changed. */
    protected void fireIndexChanged(int listIndex) {
    }
}
