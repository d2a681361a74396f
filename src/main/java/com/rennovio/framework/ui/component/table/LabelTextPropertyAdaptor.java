package com.rennovio.framework.ui.component.table;

import javax.swing.JLabel;

/**
 * A plain label used as the label of a table row.
 */
public class LabelTextPropertyAdaptor extends JLabel implements LabelTextProperty {

	/**
	 * Being a JLabel, its icon, tool tip, font and vertical text position are also used by
	 * LabelTextPropertyCellRenderer.
	 */
	public LabelTextPropertyAdaptor(String text) {
		super(text);
	}
}
