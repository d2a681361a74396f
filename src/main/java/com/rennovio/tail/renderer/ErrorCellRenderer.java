package com.rennovio.tail.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an error text in red (in the table's selection colour when selected), with the text as
 * its tool tip.
 */
public class ErrorCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The super call resets the colours for this cell, so the red has to be set after it.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			setForeground(Color.RED);
		}
		setToolTipText(value == null ? null : value.toString());
		// The one renderer object is reused for every cell.
		return this;
	}
}
