package com.rennovio.domain.report;

import com.rennovio.domain.rowcolumntablecomponents.Cell;
import com.rennovio.domain.rowcolumntablecomponents.Row;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Report grid of Row objects plus an optional error; getCell requires rows to be an ArrayList, so
 * setRows must be given one.
 */
public class Table {
     
    ///////////////////////////////////////////////////////////////////
    // Fields

    private Collection columns;
    private Collection rows;
    private com.rennovio.domain.core.Error error;
    
    ///////////////////////////////////////////////////////////////////
    // Methods
    
    /**
     * Returns the error.
     * @return Error
     */
    public com.rennovio.domain.core.Error getError()
    {
        return error;
    }

    /**
     * Sets the error.
     * @param error The error to set
     */
    public void setError(com.rennovio.domain.core.Error error)
    {
        this.error = error;
    }

    /**
     * Gets a specific cell.
     */
    public Cell getCell(int row, int column)
    {
        // Throws ClassCastException if rows is not an ArrayList and IndexOutOfBounds for a bad row
        // index; column bounds are left to Row.getCell.
        return ((Row)((ArrayList)this.rows).get(row)).getCell(column);
    }
        
    /**
     * Returns the columns.
     * @return Collection
     */
    public Collection getColumns()
    {
        return columns;
    }

    /**
     * Sets the columns.
     * @param columns The columns to set
     */
    public void setColumns(Collection columns)
    {
        this.columns = columns;
    }

    /**
     * Returns the rows.
     * @return Collection
     */
    public Collection getRows()
    {
        return rows;
    }

    /**
     * Sets the rows.
     * @param rows The rows to set
     */
    public void setRows(Collection rows)
    {
        this.rows = rows;
    }
    
    /**
     * Determine if the table contains editable cells using
     * Row.containsEditableCells.
     * @return true if this table contains editable cell.
     */
    public boolean containsEditableCells() {
    	// A table with no rows set reports no editable cells rather than failing.
    	if (null != this.rows) {
	    	for (Iterator iter = this.rows.iterator(); iter.hasNext();) {
				Row element = (Row) iter.next();
				// Stops at the first row that has an editable cell, so later rows are not
				// examined.
				if (element.containsEditableCells())
					return true;			
			}
    	}
    	return false;
    }

    public String toString()
    {
        // Sizes are printed instead of contents, so a large table gives a short string; an unset
        // collection prints as "null".
        return new StringBuffer()
            .append("Report[")
            .append("Columns=")
            .append(getColumns() == null ? "null" : ""+getColumns().size())
            .append(", Rows=")
            .append(getRows() == null ? "null" : ""+getRows().size())
            .append(", Error=")
            .append(getError())
            .append("]")
            .toString();
    }
      
}
