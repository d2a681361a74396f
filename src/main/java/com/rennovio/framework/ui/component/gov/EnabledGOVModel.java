package com.rennovio.framework.ui.component.gov;

import javax.swing.event.ChangeListener;

/**
 * EnabledGOVModel is used for a Table that will 
 * support enabling and disabling fields in the table.
 */
public interface EnabledGOVModel {

	/**
	 * If the enable flag is changed, return a listener that can detect it.
	 * 
	 * @return the data type change listener
	 */
	public ChangeListener getDataTypeChangeListener();

}
