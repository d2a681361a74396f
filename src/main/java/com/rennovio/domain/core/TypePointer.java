package com.rennovio.domain.core;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * This class acts as a base for simple types but has the possibility that the value can be NIL
 * If not nil and has value then the derived classed that represent types float, string etc will
 * contain the value. This class provides common mechanism of storing and retrieving a NIL cvalue.
 */
public abstract class TypePointer extends AbstractBusinessObject implements CanClone {

	private boolean nil = false;

	/**
	 * Returns 1 when nil and null otherwise, never 0, so an absent value means not nil.
	 */
	public Integer getNil() {
		if (nil) {
			return new Integer(1);
		} else {
			return null;
		}
	}

	public boolean isNil() {
		return nil;
	}

	/**
	 * A null or 0 input clears nil. Any other value, negative included, sets it.
	 */
	public void setNil(Integer nilValue) {
		if (nilValue == null) {
			this.nil = false;
		} else if (nilValue.intValue() == 0) {
			this.nil = false;
		} else {
			this.nil = true;
		}
	}

	public void setNil(boolean isNil) {

		nil = isNil;
	}

	/**
	 * Compares only the nil flag; subclasses add their own value comparison.
	 */
	public boolean equals(Object thatObj) {
		if (thatObj instanceof TypePointer == false) {
			return false;
		}
		TypePointer that = (TypePointer) thatObj;
		return this.isNil() == that.isNil();
	}

	boolean equals(Object thisObj, Object thatObj) {
		if (thisObj == null) {
			return thatObj == null;
		}

		return thisObj.equals(thatObj);
	}

	public Object clone() throws CloneNotSupportedException {

		// Shallow copy: subclass fields referring to mutable objects are shared with the original.
		TypePointer obj = (TypePointer) super.clone();
		return obj;
	}

	/**
	 * @return the hash code.
	 */
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		// Uses the same constants as Boolean.hashCode, giving 31 + 1231 = 1262 when nil and 1268
		// otherwise.
		result = prime * result + (nil ? 1231 : 1237);
		return result;
	}

}
