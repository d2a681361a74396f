/*
 * Accepts a text only if, once trimmed, it parses as an int from low to high; for 1 and 10 the
 * tool tip reads "1 - 10".
 */
package com.rennovio.framework.ui.util;

/**
 * Accepts the whole numbers from low to high (both included).
 */
public class NumericRangTextFieldValidator implements StringValidator {

	private final int low;

	private final int high;

	public NumericRangTextFieldValidator(int low, int high) {
		this.low = low;
		this.high = high;
	}

	public boolean isValid(String str) {
		if (str == null) {
			return false;
		}
		try {
			// A text such as "3.5", "", or digits beyond the int range throws here and counts as
			// invalid.
			int value = Integer.parseInt(str.trim());
			return value >= low && value <= high;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public int getMax() {
		return high;
	}

	public String getToolTip() {
		return low + " - " + high;
	}
}
