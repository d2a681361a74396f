/*
 * Draws a table header in two rows when the column model has groups. Each group's text spans its
 * adjacent columns in the top half, and each grouped column's own heading fills the bottom half.
 * Ungrouped columns take the full height. The inner UI doubles the preferred height only when
 * groups exist, and it paints left to right, advancing x by each column's width. The column model
 * must be a GroupableTableColumnModel, because groupModel casts it on every lookup.
 */
package com.rennovio.framework.ui.component.table.groupabletableheader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table header that draws the column groups of its GroupableTableColumnModel in a row above
 * the headings of their columns. Columns can't be reordered (a group has to stay together).
 */
public class GroupableTableHeader extends JTableHeader {

	public GroupableTableHeader(GroupableTableColumnModel columnModel) {
		super(columnModel);
		setReorderingAllowed(false);
		setUI(new GroupableTableHeaderUI());
	}

	@Override
	public void updateUI() {
		// Overridden so that a look-and-feel change installs the grouping UI again rather than the
		// standard header UI.
		setUI(new GroupableTableHeaderUI());
	}

	private GroupableTableColumnModel groupModel() {
		return (GroupableTableColumnModel) getColumnModel();
	}

	private TableCellRenderer renderer(TableColumn column) {
		return column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
	}

	/**
	 * Gives the height of the tallest column heading as its renderer draws it; getPreferredSize
	 * doubles this to make room for the group row.
	 */
	private int rowHeight() {
		int height = 0;
		for (int col = 0; col < getColumnModel().getColumnCount(); col++) {
			TableColumn column = getColumnModel().getColumn(col);
			Component c = renderer(column).getTableCellRendererComponent(getTable(), column.getHeaderValue(),
					false, false, -1, col);
			height = Math.max(height, c.getPreferredSize().height);
		}
		return height;
	}

	private class GroupableTableHeaderUI extends BasicTableHeaderUI {

		@Override
		public Dimension getPreferredSize(JComponent c) {
			Dimension size = super.getPreferredSize(c);
			if (groupModel().hasColumnGroups()) {
				size.height = 2 * rowHeight();
			}
			return size;
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			if (getColumnModel().getColumnCount() == 0) {
				return;
			}
			int height = getHeight();
			// With groups, the header splits into two equal rows, group text above and headings
			// below; for example, a 40-pixel header gives rows of 20.
			int rowHeight = groupModel().hasColumnGroups() ? height / 2 : height;
			int x = 0;
			ColumnGroup paintedGroup = null;
			for (int col = 0; col < getColumnModel().getColumnCount(); col++) {
				TableColumn column = getColumnModel().getColumn(col);
				int width = column.getWidth();
				ColumnGroup group = groupModel().getColumnGroup(column);
				if (group == null) {
					paintCell(g, renderer(column), column.getHeaderValue(), col, new Rectangle(x, 0, width, height));
				} else {
					// A group's text is painted once, at its first column, across the summed
					// widths of the consecutive columns in that group; for example, two 60-pixel
					// columns give one 120-pixel group cell.
					if (group != paintedGroup) {
						int groupWidth = 0;
						for (int other = col; other < getColumnModel().getColumnCount()
								&& groupModel().getColumnGroup(getColumnModel().getColumn(other)) == group; other++) {
							groupWidth += getColumnModel().getColumn(other).getWidth();
						}
						paintCell(g, getDefaultRenderer(), group.getText(), -1, new Rectangle(x, 0, groupWidth, rowHeight));
						paintedGroup = group;
					}
					paintCell(g, renderer(column), column.getHeaderValue(), col,
							new Rectangle(x, rowHeight, width, height - rowHeight));
				}
				x += width;
			}
		}

		private void paintCell(Graphics g, TableCellRenderer renderer, Object value, int col, Rectangle r) {
			Component c = renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, col);
			rendererPane.paintComponent(g, c, header, r.x, r.y, r.width, r.height, true);
		}
	}
}
