// Stand-in for the outside grid library: a table of the rows of a TreeTableModel: the first
// column is indented by the row's depth and shows a +/- box for a row with children; a click on the box
// expands or collapses the row.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TreeTable extends SortableTable {
    private static final long serialVersionUID = 1L;
    private static final int INDENT = 14;
    private static final int BOX = 9;

    private boolean showTreeLines;
    private boolean exportCollapsedRowsToExcel;
    private int dragExpandDelay = 1000;

    public TreeTable(TableModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0 || !SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                Object value = getRowAt(row);
                if (value instanceof ExpandableRow && ((ExpandableRow) value).hasChildren()) {
                    int x = e.getX() - getCellRect(row, column, false).x;
                    int boxX = depth((ExpandableRow) value) * INDENT;
                    if (x >= boxX && x < boxX + INDENT) {
                        expandRow(row, !((ExpandableRow) value).isExpanded());
                    }
                }
            }
        });
    }

    private TreeTableModel<?> treeModel() {
        return (TreeTableModel<?>) TableModelWrapperUtils.getActualTableModel(getModel(), TreeTableModel.class);
    }

    /** The row object shown at the view row, or null. */
    public Object getRowAt(int row) {
        TreeTableModel<?> model = treeModel();
        if (model == null || row < 0 || row >= getRowCount()) {
            return null;
        }
        return model.getRowAt(TableModelWrapperUtils.getActualRowAt(getModel(), convertRowIndexToModel(row), TreeTableModel.class));
    }

    /** Selects the view row showing the row object. */
    public void setSelectedRow(Object rowObject) {
        for (int i = 0; i < getRowCount(); i++) {
            if (getRowAt(i) == rowObject) {
                getSelectionModel().setSelectionInterval(i, i);
                scrollRectToVisible(getCellRect(i, 0, true));
                return;
            }
        }
    }

    public void expandRow(int row, boolean expand) {
        Object value = getRowAt(row);
        TreeTableModel<?> model = treeModel();
        if (value instanceof ExpandableRow && model != null) {
            model.expandRow((ExpandableRow) value, expand);
        }
    }

    public void scrollRowToVisible(int row) {
        if (row >= 0 && row < getRowCount()) {
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    public void setShowTreeLines(boolean showTreeLines) {
        this.showTreeLines = showTreeLines;
    }

    /** Keeps the switch; the stand-in has no export. */
    public void setExportCollapsedRowsToExcel(boolean exportCollapsedRowsToExcel) {
        this.exportCollapsedRowsToExcel = exportCollapsedRowsToExcel;
    }

    /** Milliseconds a drag must rest on a row before it expands. */
    public void setDragExpandDelay(int dragExpandDelay) {
        // The stub only keeps this value and has no drag handling, so no row expands during a drag
        // here, unlike JIDE's TreeTable.
        this.dragExpandDelay = dragExpandDelay;
    }

    public int getDragExpandDelay() {
        return dragExpandDelay;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (convertColumnIndexToModel(column) == 0 && c instanceof JComponent) {
            Object value = getRowAt(row);
            if (value instanceof ExpandableRow) {
                JComponent jc = (JComponent) c;
                Border old = jc.getBorder();
                if (old instanceof TreeBorder) {
                    old = null;
                } else if (old instanceof CompoundBorder && ((CompoundBorder) old).getOutsideBorder() instanceof TreeBorder) {
                    old = ((CompoundBorder) old).getInsideBorder();
                }
                Border tree = new TreeBorder((ExpandableRow) value, depth((ExpandableRow) value));
                jc.setBorder(old == null ? tree : new CompoundBorder(tree, old));
            }
        }
        return c;
    }

    private static int depth(ExpandableRow row) {
        int depth = 0;
        for (Expandable p = row.getParent(); p != null && !(p instanceof RootExpandableRow); p = p.getParent()) {
            depth++;
        }
        return depth;
    }

    /** The indent of a row, with its +/- box. */
    private final class TreeBorder extends AbstractBorder {
        private static final long serialVersionUID = 1L;
        private final ExpandableRow row;
        private final int depth;

        TreeBorder(ExpandableRow row, int depth) {
            this.row = row;
            this.depth = depth;
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(0, (depth + 1) * INDENT, 0, 0);
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            int bx = x + depth * INDENT + (INDENT - BOX) / 2;
            int by = y + (height - BOX) / 2;
            g.setColor(Color.GRAY);
            if (showTreeLines && depth > 0) {
                g.drawLine(x + depth * INDENT - INDENT / 2, y, x + depth * INDENT - INDENT / 2, y + height);
            }
            if (row.hasChildren()) {
                g.drawRect(bx, by, BOX - 1, BOX - 1);
                g.drawLine(bx + 2, by + BOX / 2, bx + BOX - 3, by + BOX / 2);
                if (!row.isExpanded()) {
                    g.drawLine(bx + BOX / 2, by + 2, bx + BOX / 2, by + BOX - 3);
                }
            }
        }
    }
}
