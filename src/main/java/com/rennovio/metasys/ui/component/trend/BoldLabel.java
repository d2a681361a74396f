package com.rennovio.metasys.ui.component.trend;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * Label drawn in the bold variant of its font, used as a section title.
 */
public class BoldLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public BoldLabel(String text) {
		super(text);
		// Only the style changes; the family and size of the current font stay.
		setFont(getFont().deriveFont(Font.BOLD));
	}
}
