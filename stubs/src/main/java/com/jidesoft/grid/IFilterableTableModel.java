// Stand-in for the outside grid library: a table model whose rows can be filtered.
package com.jidesoft.grid;

public interface IFilterableTableModel {
    @SuppressWarnings("rawtypes")
    void addFilter(AbstractTableRowFilter filter);

    void setFiltersApplied(boolean applied);

    boolean isFiltersApplied();

    void addFilterableTableModelListener(FilterableTableModelListener listener);

    void removeFilterableTableModelListener(FilterableTableModelListener listener);
}
