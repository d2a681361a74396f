/*
 * Immutable pair of error class and error code for one failed attribute read; equals compares both
 * numbers and hashCode folds each long's upper 32 bits into its lower 32 with XOR.
 */
package com.rennovio.domain.propertiesaccess;

public class ReadAttributesErrorObject {

	private final long errorClass;
	private final long errorCode;

	public ReadAttributesErrorObject(long errorClass, long errorCode) {
		this.errorClass = errorClass;
		this.errorCode = errorCode;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (getClass() != other.getClass()) {
			return false;
		}
		ReadAttributesErrorObject otherObj = (ReadAttributesErrorObject) other;
		if (errorClass != otherObj.errorClass) {
			return false;
		}
		if (errorCode != otherObj.errorCode) {
			return false;
		}
		return true;
	}

	public long getErrorClass() {
		return errorClass;
	}

	public long getErrorCode() {
		return errorCode;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For errorClass 2 and errorCode 31: 31*1+2 gives 33, then 33*31+31 gives 1054.
		result = prime * result + (int) (errorClass ^ (errorClass >>> 32));
		result = prime * result + (int) (errorCode ^ (errorCode >>> 32));
		return result;
	}

}
