// Stand-in for the outside grid library: a table that, while its renderer manager is on,
// draws each cell with the renderer registered in CellRendererManager for the cell's class.
package com.jidesoft.grid;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ContextSensitiveTable extends JideTable {
    private static final long serialVersionUID = 1L;

    private boolean cellRendererManagerEnabled = true;
    private boolean cellEditorManagerEnabled = true;

    public ContextSensitiveTable() {
    }

    public ContextSensitiveTable(TableModel model) {
        super(model);
    }

    public void setCellRendererManagerEnabled(boolean enabled) {
        this.cellRendererManagerEnabled = enabled;
    }

    /** Keeps the switch; there is no editor registry, so editors always come from the table. */
    public void setCellEditorManagerEnabled(boolean enabled) {
        this.cellEditorManagerEnabled = enabled;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (cellRendererManagerEnabled) {
            int modelRow = convertRowIndexToModel(row);
            int modelColumn = convertColumnIndexToModel(column);
            TableModel actual = TableModelWrapperUtils.getActualTableModel(getModel(), MultiTableModel.class);
            Class<?> cellClass;
            if (actual != null) {
                int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), modelRow, MultiTableModel.class);
                cellClass = ((MultiTableModel) actual).getCellClassAt(actualRow, modelColumn);
            } else {
                cellClass = getModel().getColumnClass(modelColumn);
            }
            TableCellRenderer renderer = cellClass == null ? null : CellRendererManager.getRenderer(cellClass);
            if (renderer != null) {
                return renderer;
            }
        }
        return super.getCellRenderer(row, column);
    }
}
