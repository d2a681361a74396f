package com.rennovio.domain.rowcolumntablecomponents;

import java.util.Collection;

/**
 * Contract for grid results carrying rows, columns and an error; getCell addresses a cell by row
 * index then column index.
 */
public interface RowColumnTableData {

    boolean containsEditableCells();

    /**
     * @see java.lang.Object#toString()
     */
    public String toString();

    /**
     * Gets a specific cell.
     */
    public Cell getCell(int row, int column);

    /**
     * Returns the columns.
     * @return Collection
     */
    public Collection getColumns();

    /**
     * Sets the columns.
     * @param columns The columns to set
     */
    public void setColumns(Collection columns);

    /**
     * Returns the error.
     * @return Error
     */
    public com.rennovio.domain.core.Error getError();

    /**
     * Sets the error.
     * @param error The error to set
     */
    public void setError(com.rennovio.domain.core.Error error);

    /**
     * Returns the rows.
     * @return Collection
     */
    public Collection getRows();

    /**
     * Sets the rows.
     * @param rows The rows to set
     */
    public void setRows(Collection rows);

}
