// Stand-in for the outside grid library: base of the wrappers that show the rows of
// another model in another order or leave some out. Columns are those of the wrapped model.
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

abstract class RowMappedTableModel extends AbstractTableModel implements TableModelWrapper, TableModelListener {
    private static final long serialVersionUID = 1L;

    private final TableModel model;
    private int[] rows;

    RowMappedTableModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    public TableModel getActualModel() {
        return model;
    }

    /** The rows of the wrapped model shown, in the order shown. */
    protected abstract int[] computeRows();

    private int[] rows() {
        if (rows == null) {
            rows = computeRows();
        }
        return rows;
    }

    /** Drops the row order, so it is worked out again when next needed. */
    protected void invalidateRows() {
        rows = null;
    }

    public int getActualRowAt(int row) {
        int[] r = rows();
        return row >= 0 && row < r.length ? r[row] : -1;
    }

    public int getRowCount() {
        return rows().length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        int actual = getActualRowAt(row);
        return actual < 0 ? null : model.getValueAt(actual, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        int actual = getActualRowAt(row);
        if (actual >= 0) {
            model.setValueAt(value, actual, column);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        int actual = getActualRowAt(row);
        return actual >= 0 && model.isCellEditable(actual, column);
    }

    /** A change of the wrapped model: the row order is worked out again and the change passed on. */
    public void tableChanged(TableModelEvent e) {
        int[] old = rows;
        invalidateRows();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else if (e.getType() == TableModelEvent.UPDATE && old != null && java.util.Arrays.equals(old, rows())) {
            if (rows().length > 0) {
                fireTableRowsUpdated(0, rows().length - 1);
            }
        } else {
            fireTableDataChanged();
        }
        rowsChanged();
    }

    /** Told after the rows shown were worked out again because the wrapped model changed. */
    protected void rowsChanged() {
    }
}
