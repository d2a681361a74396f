package com.rennovio.framework.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Private constructor, so the class holds only static helpers.
	 */
	private StringUtil() {
	}

	/**
	 * @return the text without leading and trailing white space; null stays null
	 */
	public static String Trim(String text) {
		return text == null ? null : text.trim();
	}
}
