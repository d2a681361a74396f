/*
 * A table cell renderer that gives every cell the look label text has in the current look and
 * feel, with a raised bevel border like a header button.
 */
package com.rennovio.metasys.ui.wizard.archive.export;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ExportTableHeaderRenderer extends DefaultTableCellRenderer
{
	/**
	 * A single border instance is reused for every cell this renderer paints.
	 */
	Border raisedBevleBorder = BorderFactory.createRaisedBevelBorder();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		JComponent result = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The color is applied after the superclass call, so selected cells get the label color
		// too.
		result.setForeground(UIManager.getColor("Label.foreground"));
		result.setBorder(raisedBevleBorder);

		return result;
	}
}
