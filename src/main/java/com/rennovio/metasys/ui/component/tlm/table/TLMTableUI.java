/*
 * Replaces BasicTableUI painting so that a cell covering several columns is drawn once. paint
 * works out which rows the clip touches, paintRow skips each column that the table's Span map
 * marks as covered by a cell to its left, and paintCell draws the grid edges and then the renderer
 * or the editor inside the area that getCellRect returns.
 */
package com.rennovio.metasys.ui.component.tlm.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Table UI of the TLMTable that paints a cell spanning several columns (see {@link Span}) once,
 * over the whole area the table gives it, and skips the cells it covers.
 */
public class TLMTableUI extends BasicTableUI {

	@Override
	public void paint(Graphics g, JComponent c) {
		Rectangle clip = g.getClipBounds();
		int firstRow = table.rowAtPoint(new Point(0, clip.y));
		int lastRow = table.rowAtPoint(new Point(0, clip.y + clip.height));
		// rowAtPoint returns -1 for a point outside the rows. A clip starting above the first row
		// starts at row 0, and a clip ending below the last row ends at the last row; with no rows
		// the loop does not run.
		if (firstRow == -1) {
			firstRow = 0;
		}
		if (lastRow == -1) {
			lastRow = table.getRowCount() - 1;
		}
		for (int row = firstRow; row <= lastRow; row++) {
			paintRow(g, clip, row);
		}
	}

	private void paintRow(Graphics g, Rectangle clip, int row) {
		Span map = ((TLMTable) table).getMap();
		for (int column = 0; column < table.getColumnCount(); column++) {
			// covered by a cell to its left
			if (map.visibleCell(row, column) != column) {
				continue;
			}
			Rectangle cellRect = table.getCellRect(row, column, true);
			if (cellRect.intersects(clip)) {
				paintCell(g, cellRect, row, column);
			}
		}
	}

	private void paintCell(Graphics g, Rectangle area, int row, int column) {
		int spacingWidth = table.getIntercellSpacing().width;
		int spacingHeight = table.getIntercellSpacing().height;

		Color color = g.getColor();
		g.setColor(table.getGridColor());
		if (table.getShowHorizontalLines()) {
			// Only the bottom and right edges are drawn, so a spanning cell gets no vertical lines
			// inside its area.
			g.drawLine(area.x, area.y + area.height - 1, area.x + area.width - 1, area.y + area.height - 1);
		}
		if (table.getShowVerticalLines()) {
			g.drawLine(area.x + area.width - 1, area.y, area.x + area.width - 1, area.y + area.height - 1);
		}
		g.setColor(color);

		// The intercell spacing is taken off the area so the content does not cover the grid lines
		// just drawn.
		Rectangle inner = new Rectangle(area.x, area.y, area.width - spacingWidth, area.height - spacingHeight);
		if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
			// The editor component is a child of the table and paints itself, so here it is only
			// moved to the cell and validated.
			Component editor = table.getEditorComponent();
			editor.setBounds(inner);
			editor.validate();
		} else {
			TableCellRenderer renderer = table.getCellRenderer(row, column);
			Component component = table.prepareRenderer(renderer, row, column);
			// The renderer is painted through rendererPane so it is not added to the table as a
			// child.
			rendererPane.paintComponent(g, component, table, inner.x, inner.y, inner.width, inner.height, true);
		}
	}
}
