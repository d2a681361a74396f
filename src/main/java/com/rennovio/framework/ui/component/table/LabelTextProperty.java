package com.rennovio.framework.ui.component.table;

/**
 * The label of a row of a property table.
 */
public interface LabelTextProperty {

	/**
	 * Shown by LabelTextPropertyCellRenderer in place of the value's toString.
	 */
	public String getText();
}
