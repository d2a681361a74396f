// Stand-in for the outside grid library: a table header that draws the header style of a
// HeaderStyleModel under the table's model: a header cell whose style has an icon shows that icon, centred.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CellStyleTableHeader extends JTableHeader {
    private static final long serialVersionUID = 1L;

    public CellStyleTableHeader(TableColumnModel columnModel) {
        super(columnModel);
        final TableCellRenderer base = getDefaultRenderer();
        setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Component c = base.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (c instanceof JLabel) {
                    JLabel label = (JLabel) c;
                    CellStyle style = getHeaderStyle(table, column);
                    label.setIcon(style != null ? style.getIcon() : null);
                    if (style != null && style.getIcon() != null) {
                        label.setHorizontalAlignment(SwingConstants.CENTER);
                    }
                }
                return c;
            }
        });
    }

    /** The header style of the view column, or null. */
    protected CellStyle getHeaderStyle(JTable table, int viewColumn) {
        if (table == null || viewColumn < 0) {
            return null;
        }
        TableModel model = TableModelWrapperUtils.getActualTableModel(table.getModel(), HeaderStyleModel.class);
        if (!(model instanceof HeaderStyleModel) || !((HeaderStyleModel) model).isHeaderStyleOn()) {
            return null;
        }
        int column = TableModelWrapperUtils.getActualColumnAt(table.getModel(), table.convertColumnIndexToModel(viewColumn), model);
        return column < 0 ? null : ((HeaderStyleModel) model).getHeaderStyleAt(getHeaderRowCount() - 1, column);
    }

    /** Rows of header cells (one here; nested headers add rows for column groups). */
    protected int getHeaderRowCount() {
        return 1;
    }

    /** The view column under the point, -1 for none. */
    public int originalColumnAtPoint(Point point) {
        return columnAtPoint(point);
    }
}
