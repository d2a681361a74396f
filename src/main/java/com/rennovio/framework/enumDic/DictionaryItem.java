package com.rennovio.framework.enumDic;

/**
 * One entry of an enumeration dictionary: its id and its text. Items sort by their text.
 */
public class DictionaryItem implements Comparable<DictionaryItem> {

	private final int id;

	private final String value;

	public DictionaryItem(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public String toString() {
		return value;
	}

	/**
	 * Null text compares as an empty string, so it sorts before any non-empty text. Case is
	 * ignored, so "abc" and "ABC" compare equal.
	 */
	public int compareTo(DictionaryItem other) {
		String a = value == null ? "" : value;
		String b = other.value == null ? "" : other.value;
		return a.compareToIgnoreCase(b);
	}
}
