package com.rennovio.metasys.ui.component.dllr.view.loadratingprint;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Wraps around an existing TableModel and changes it to include
 * column headers.
 *
 */
public class PrintableTableModel extends AbstractTableModel {
    private TableModel loadRatingTableModel = null;

    /**
     * Unlike the setter, the constructor accepts null; every other method then throws until a
     * model is set.
     */
    public PrintableTableModel(TableModel loadRatingTableModel) {
        this.loadRatingTableModel = loadRatingTableModel;
    }

    public void setLoadRatingTableModel(TableModel loadRatingTableModel) {
        if (loadRatingTableModel == null) {
            throw new IllegalArgumentException("null table model");
        }
        this.loadRatingTableModel = loadRatingTableModel;
        fireTableStructureChanged();
    }

    @Override
    public int getColumnCount() {
        return loadRatingTableModel.getColumnCount();
    }

    @Override
    public int getRowCount() {
        // Example: a model with 3 data rows reports 4 rows here.
        return loadRatingTableModel.getRowCount() + 1; // Includes the header row as a normal row
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Column headers are not part of the JTable itself, so they are
        // supplied here as the first row.
        if (row == 0) {
            return loadRatingTableModel.getColumnName(column);
        }
        // Normal row of data
        return loadRatingTableModel.getValueAt(row - 1, column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The column class comes from the data, even though row 0 holds a header string.
        return loadRatingTableModel.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Always read-only, since the table is only used for printing.
        return false;
    }
}
