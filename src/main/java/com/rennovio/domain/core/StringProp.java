package com.rennovio.domain.core;

/**
 * Unique property data of a string property: its maximum size.
 */
public class StringProp {
	private Integer size;

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public boolean equals(Object other) {
		// A null size equals only a null size: sizes 10 and 10 are equal, 10 and null are not.
		return other instanceof StringProp
				&& (size == null ? ((StringProp) other).size == null : size.equals(((StringProp) other).size));
	}

	public int hashCode() {
		return size == null ? 0 : size.hashCode();
	}
}
