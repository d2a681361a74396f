package com.rennovio.framework.ui.component.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the label of a table row: its text and, when the label is a JLabel, its icon, tool tip,
 * font and text alignment.
 */
public class LabelTextPropertyCellRenderer extends DefaultTableCellRenderer {

	private final boolean showSelection;

	public LabelTextPropertyCellRenderer() {
		this(true);
	}

	/**
	 * @param showSelection - false to draw selected rows like the others
	 */
	public LabelTextPropertyCellRenderer(boolean showSelection) {
		this.showSelection = showSelection;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		String text = value instanceof LabelTextProperty ? ((LabelTextProperty) value).getText()
				: (value == null ? "" : value.toString());
		// With showSelection off, selection and focus are passed as false, so such rows keep their
		// normal colors and get no focus border.
		super.getTableCellRendererComponent(table, text, showSelection && isSelected,
				showSelection && hasFocus, row, column);
		if (value instanceof JLabel) {
			JLabel label = (JLabel) value;
			setIcon(label.getIcon());
			setToolTipText(label.getToolTipText());
			setFont(label.getFont());
			// A label whose vertical text position is TOP is drawn at the top; any other position
			// is centered.
			setVerticalAlignment(label.getVerticalTextPosition() == TOP ? TOP : CENTER);
		} else {
			// Reset for non-label values, since the renderer is reused; the superclass call has
			// already set the table's font.
			setIcon(null);
			setToolTipText(null);
			setVerticalAlignment(CENTER);
		}
		return this;
	}
}
