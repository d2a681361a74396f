/*
 * Wraps one Data value; toString renders it as CELL[value=...], and since StringBuffer appends a
 * null reference as the text null, an unset value prints that way.
 */
package com.rennovio.domain.rowcolumntablecomponents;

public class FailedCell {

   private com.rennovio.domain.core.Data value;

   public String toString() {
		return new StringBuffer()
			.append("CELL[")
			.append("value=").append(value)
			.append("]")
			.toString();
	}

	/////////////////////////////////////////////////////////////////
	// Accessors/Mutators

	public com.rennovio.domain.core.Data getValue() {
		return value;
	}
	public void setValue(com.rennovio.domain.core.Data value) {
		this.value = value;
	}
}
