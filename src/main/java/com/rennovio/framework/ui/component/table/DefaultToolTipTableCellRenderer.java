/*
 * Renders each cell as plain text and sets the tool tip from the value on every call.
 */
package com.rennovio.framework.ui.component.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;

/**
 * Renders a cell as text and shows the tool tip of DefaultToolTipDataObject values.
 */
public class DefaultToolTipTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// One renderer instance draws every cell, so the tip must be cleared for other values or
		// the previous cell's tip would remain.
		setToolTipText(value instanceof DefaultToolTipDataObject ? ((DefaultToolTipDataObject) value).getToolTipText() : null);
		return this;
	}
}
