/*
 * Mutable bean with no logic: each getter returns what its setter last stored, and every field
 * stays null until set.
 */
package com.rennovio.domain.objlist;

/**
 * The parent (search location) of a global search.
 */
public class ObjListParent {
	private String name;
	private String reference;
	private String location;
	/**
	 * Kept by reference, so later changes to the stored ObjListType object show through this
	 * getter.
	 */
	private ObjListType type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ObjListType getType() {
		return type;
	}

	public void setType(ObjListType type) {
		this.type = type;
	}
}
