package com.rennovio.metasys.ui.component.dllr.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * This component provides a table renderer allowing to display icons over the loads
 * on the DLLR Load Summary Page: lock, blue X (unavailable), red X (offline) and disabled (with tool tips)
 */
@SuppressWarnings("serial")
public class LoadStatusRenderer extends LoadStatusLabel implements TableCellRenderer {

	private final Color ALTER_ROW = UIManager.getColor("JCI.alternativeTableRowBackground");
	private final Color INVALID = UIManager.getColor("JCI.invalidBackground");
	private final Color MODIFIED = UIManager.getColor("JCI.modifiedBackground");
	private final Color SELECTED = UIManager.getColor("JCI.selectionBackground");

	/**
	 * Renders the icon on the selected load on the table
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// Opaque is required for the background colour to be painted in the table cell.
		setOpaque(true);

		if (isSelected) {
			setBackground(SELECTED);
		} else {
			setBackground(table.getBackground());
		}
		setForeground(table.getForeground());

		// The colours are compared by reference, so only the exact UIManager instances are
		// excluded; any other background, including table.getBackground(), is replaced by the
		// alternating row colour, so unselected odd rows always get ALTER_ROW.
		if (getBackground() != INVALID && getBackground() != MODIFIED && getBackground() != SELECTED) {
			if (row % 2 != 0) {
				setBackground(ALTER_ROW);
			} else {
				setBackground(table.getBackground());
			}
		}
		// value must be a LoadStatus, or a ClassCastException is thrown; the same instance is
		// reused for every cell.
		final LoadStatus loadStatus = (LoadStatus) value;

		setLoadStatus(loadStatus, false, false);
		return this;
	}

	@Override
	public String getToolTipText(final MouseEvent event) {
		// Tool tips come from the icon under the mouse, not from a single text for the whole cell.
		return getToolTipAtPoint(event.getPoint());
	}
}
