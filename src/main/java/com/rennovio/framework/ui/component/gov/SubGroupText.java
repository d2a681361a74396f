package com.rennovio.framework.ui.component.gov;

import java.awt.Font;

import javax.swing.JLabel;

import com.rennovio.framework.ui.component.table.LabelTextProperty;

/**
 * The label of a sub group header row of an object view table; shown in bold.
 */
public class SubGroupText extends JLabel implements LabelTextProperty {

	public SubGroupText(String text) {
		super(text);
		// deriveFont keeps the current family and size and changes only the style to bold.
		setFont(getFont().deriveFont(Font.BOLD));
	}
}
