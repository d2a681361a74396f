package com.rennovio.framework.type;

/**
 * The text value of one property, kept in a property id map so that data types depending on that
 * property (a size, a number of states, ...) can read it.
 */
public class RedirectedValue {

	private final String value;

	/**
	 * @param value - the text of the value
	 */
	public RedirectedValue(String value) {
		this.value = value;
	}

	/**
	 * @return the text of the value
	 */
	public String toString() {
		// Returns the stored text as given, which is null if null was passed in.
		return value;
	}
}
