package com.rennovio.domain.core;

/**
 * One object class (by class id) allowed as the target of an object reference property.
 */
public class ClassItem {
	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object other) {
		// Null ids match only each other. hashCode gives 0 for a null id to stay consistent with
		// this.
		return other instanceof ClassItem
				&& (id == null ? ((ClassItem) other).id == null : id.equals(((ClassItem) other).id));
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
