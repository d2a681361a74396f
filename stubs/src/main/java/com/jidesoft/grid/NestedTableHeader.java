// Stand-in for the outside grid library: a table header with a row of column groups above
// the column headers: each group's name is drawn across the columns it holds.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Only one row of groups is drawn, and only TableColumn children of a group count here; JIDE's
 * NestedTableHeader also takes groups inside groups and draws one header row for each level.
 */
public class NestedTableHeader extends CellStyleTableHeader {
    private static final long serialVersionUID = 1L;

    private final List<TableColumnGroup> columnGroups = new ArrayList<TableColumnGroup>();

    public NestedTableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }

    public void addColumnGroup(TableColumnGroup group) {
        columnGroups.add(group);
        resizeAndRepaint();
    }

    public void clearColumnGroups() {
        columnGroups.clear();
        resizeAndRepaint();
    }

    /** Rows of header cells: one for the columns, one more while there are column groups. */
    public int getRowCount() {
        return columnGroups.isEmpty() ? 1 : 2;
    }

    @Override
    protected int getHeaderRowCount() {
        return getRowCount();
    }

    private int groupRowHeight() {
        return columnGroups.isEmpty() ? 0 : getFontMetrics(getFont()).getHeight() + 6;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width, d.height + groupRowHeight());
    }

    /** The column's header cell, below the group row. */
    @Override
    public Rectangle getHeaderRect(int column) {
        Rectangle r = super.getHeaderRect(column);
        int g = groupRowHeight();
        return new Rectangle(r.x, r.y + g, r.width, Math.max(0, r.height - g));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int height = groupRowHeight();
        if (height == 0 || getColumnModel() == null) {
            return;
        }
        Color line = UIManager.getColor("Table.gridColor");
        FontMetrics fm = g.getFontMetrics(getFont());
        for (TableColumnGroup group : columnGroups) {
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            for (Object child : group.getChildren()) {
                if (child instanceof TableColumn) {
                    int index = indexOf((TableColumn) child);
                    if (index >= 0) {
                        Rectangle r = super.getHeaderRect(index);
                        minX = Math.min(minX, r.x);
                        maxX = Math.max(maxX, r.x + r.width);
                    }
                }
            }
            if (minX >= maxX) {
                continue;
            }
            g.setColor(getBackground());
            g.fillRect(minX, 0, maxX - minX, height);
            g.setColor(line != null ? line : Color.GRAY);
            g.drawRect(minX, 0, maxX - minX - 1, height - 1);
            g.setColor(getForeground());
            String name = group.getName() == null ? "" : group.getName();
            int x = minX + Math.max(2, (maxX - minX - fm.stringWidth(name)) / 2);
            g.drawString(name, x, (height + fm.getAscent() - fm.getDescent()) / 2);
        }
    }

    private int indexOf(TableColumn column) {
        TableColumnModel model = getColumnModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumn(i) == column) {
                return i;
            }
        }
        return -1;
    }
}
