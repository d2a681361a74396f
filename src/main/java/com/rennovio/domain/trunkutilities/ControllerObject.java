/*
 * Holds a controller's MSTP instance number, instance number and reference string as public
 * mutable fields, with equality and hashing based on all three values.
 */
package com.rennovio.domain.trunkutilities;

public class ControllerObject {
	/**
	 * Fields default to zero and the empty string; reference can still be set to null, which
	 * equals and hashCode handle.
	 */
	public int MSTPInstanceNumber = 0;
	public int InstanceNumber = 0;
	public String reference = "";
			
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + InstanceNumber;
		result = prime * result + MSTPInstanceNumber;
		result = prime * result + ((reference == null) ? 0 : reference.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ControllerObject other = (ControllerObject) obj;
		if (InstanceNumber != other.InstanceNumber) {
			return false;
		}
		if (MSTPInstanceNumber != other.MSTPInstanceNumber) {
			return false;
		}
		if (reference == null) {
			if (other.reference != null) {
				return false;
			}
		} else if (!reference.equals(other.reference)) {
			return false;
		}
		return true;
	}
}
