/*
 * Wraps a collection of StructElementProp. equals and hashCode defer to that collection, so its
 * type decides whether element order matters.
 */
package com.rennovio.domain.core;

import java.util.Collection;

public class StructProp {

	private Collection<StructElementProp> structElementProp;

	public Collection<StructElementProp> getStructElementProp() {
		return structElementProp;
	}

	public void setStructElementProp(
			Collection<StructElementProp> structElementProp) {
		this.structElementProp = structElementProp;
	}
	
	public boolean equals(Object thatObj) {
		if (thatObj instanceof StructProp == false) {
			return false;
		}
		StructProp that = (StructProp) thatObj;
		// A null collection equals only another null collection.
		return equals(this.structElementProp, that.structElementProp);
	}

	private boolean equals(Object thisObj, Object thatObj) {
		if (thisObj == null) {
			return thatObj == null;
		}

		return thisObj.equals(thatObj);
	}
	/**
	 * @return the hash code.
	 */
	public int hashCode(){
	    // A null collection hashes to 0.
	    return structElementProp == null ? 0 : structElementProp.hashCode();
	}
}
