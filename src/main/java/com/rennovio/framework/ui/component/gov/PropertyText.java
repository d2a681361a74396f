package com.rennovio.framework.ui.component.gov;

import javax.swing.JLabel;

import com.rennovio.framework.ui.component.table.LabelTextProperty;

/**
 * The label of a property row of an object view table.
 */
public class PropertyText extends JLabel implements LabelTextProperty {

	/**
	 * A plain label; unlike SubGroupText, the font is left as JLabel sets it.
	 */
	public PropertyText(String text) {
		super(text);
	}
}
