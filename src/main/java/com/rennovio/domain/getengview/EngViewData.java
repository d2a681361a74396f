/*
 * Table-shaped response data: a collection of Row objects, a collection of columns and an Error.
 * Cells are reached by row index and then column index. containsEditableCells asks each row in
 * turn, and toString reports only the sizes of the collections.
 */
package com.rennovio.domain.getengview;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.rowcolumntablecomponents.Cell;
import com.rennovio.domain.rowcolumntablecomponents.Row;
import com.rennovio.domain.rowcolumntablecomponents.RowColumnTableData;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EngViewData
    extends AbstractBusinessObject
    implements RowColumnTableData {

    private Collection rows;
    private Collection columns;
    private Error error;

    public EngViewData() {
        super();
    }

    /**
     * rows must be set to an ArrayList, because of the cast. For example, getCell(2, 0) takes the
     * third row and asks it for column 0. A row index past the end throws
     * IndexOutOfBoundsException.
     */
    public Cell getCell(int rowIndex, int columnIndex) {
        Row row = (Row) ((ArrayList) rows).get(rowIndex);
        return row.getCell(columnIndex);
    }

    /**
     * @return Returns the columns.
     */
    public Collection getColumns() {
        return columns;
    }
    /**
     * @param columns The columns to set.
     */
    public void setColumns(Collection columns) {
        this.columns = columns;
    }
    /**
     * @return Returns the error.
     */
    public Error getError() {
        return error;
    }
    /**
     * @param error The error to set.
     */
    public void setError(Error error) {
        this.error = error;
    }
    /**
     * @return Returns the rows.
     */
    public Collection getRows() {
        return rows;
    }
    /**
     * @param rows The rows to set.
     */
    public void setRows(Collection rows) {
        this.rows = rows;
    }

    /**
     * A null or empty row collection gives false. Otherwise this returns true at the first row
     * that reports editable cells.
     */
    public boolean containsEditableCells() {
        if(rows != null) {
            for (Iterator ri = rows.iterator(); ri.hasNext();) {
                if (((Row)ri.next()).containsEditableCells()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null collection prints as "null" instead of a size, e.g. "EngViewData[Columns=3,
     * Rows=null, Error=null]".
     */
    public String toString() {
        return new StringBuffer("EngViewData[")
                .append("Columns=").append(getColumns() == null ? "null" : ""+getColumns().size())
                .append(", Rows=").append(getRows() == null ? "null" : ""+getRows().size())
                .append(", Error=").append(getError())
                .append("]").toString();
    }
}
