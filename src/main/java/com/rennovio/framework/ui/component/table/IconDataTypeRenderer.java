package com.rennovio.framework.ui.component.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.type.IconDataTypeLabel;

/**
 * Renders an IconDataType cell with its modified and prioritized icons, and tells which of the
 * icons a mouse click hit.
 */
public class IconDataTypeRenderer extends IconDataTypeLabel implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value instanceof IconDataType) {
			setDataType((IconDataType) value, false, false);
		} else {
			// Clears the icons left on this label by the previous cell, since one label renders
			// every cell.
			removeAll();
		}
		return this;
	}

	/**
	 * @param evt - a mouse event on a table
	 * @param column - the view column holding the icons
	 * @return MODIFIED_ICON or PRIORITIZED_ICON for the icon under the mouse, NONE when the event
	 * is not on an icon of that column
	 */
	public int getIconClicked(MouseEvent evt, int column) {
		if (!(evt.getSource() instanceof JTable)) {
			return NONE;
		}
		JTable table = (JTable) evt.getSource();
		Point p = evt.getPoint();
		int row = table.rowAtPoint(p);
		// Outside any row or outside the given column, no icon counts as hit.
		if (row < 0 || table.columnAtPoint(p) != column) {
			return NONE;
		}
		Rectangle cell = table.getCellRect(row, column, false);
		// The label last painted some other cell, so it is filled with this cell's value and laid
		// out at its size first. The point is then moved into cell coordinates: a click at (130,
		// 45) in a cell at (100, 32) tests (30, 13).
		getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row, column);
		setBounds(0, 0, cell.width, cell.height);
		doLayout();
		Component hit = getComponentAt(p.x - cell.x, p.y - cell.y);
		if (hit == prioritizedLabel) {
			return PRIORITIZED_ICON;
		}
		if (hit == modifiedLabel) {
			return MODIFIED_ICON;
		}
		return NONE;
	}
}
