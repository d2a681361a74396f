package com.rennovio.framework.ui.util;

/**
 * Tells whether a text is a valid value.
 */
public interface StringValidator {

	/**
	 * Called after every document change of a ValidatableTextField.
	 */
	public boolean isValid(String str);

	/**
	 * @return the text telling which values are valid, null if none
	 */
	public String getToolTip();
}
