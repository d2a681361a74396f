/*
 * Renders a cell as a centred icon with no text, keeping the default renderer's selection and
 * focus colours.
 */
package com.rennovio.framework.ui.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an Icon cell as the icon, centered.
 */
public class TableIconRenderer extends DefaultTableCellRenderer {

	public TableIconRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Passing null instead of the value stops the default renderer from setting the value's
		// toString as text; a value that is not an Icon shows an empty cell.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon(value instanceof Icon ? (Icon) value : null);
		return this;
	}
}
