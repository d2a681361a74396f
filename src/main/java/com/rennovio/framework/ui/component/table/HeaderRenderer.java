package com.rennovio.framework.ui.component.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A table header renderer that draws through the header's original renderer (so the look and
 * feel's header is kept); subclasses adjust the component it gives.
 */
public class HeaderRenderer extends DefaultTableCellRenderer {

	private final TableCellRenderer originalRenderer;

	public HeaderRenderer(TableCellRenderer originalRenderer) {
		this.originalRenderer = originalRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// With no original renderer, this class's own label is used, drawn like a plain table cell
		// rather than a header.
		if (originalRenderer != null) {
			return originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
