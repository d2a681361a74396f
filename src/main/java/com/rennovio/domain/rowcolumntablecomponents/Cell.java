package com.rennovio.domain.rowcolumntablecomponents;

/**
 * One cell of a row/column table: its value or error, whether it is writable (W), may be left
 * empty (N) and can be commanded, and whether the user has changed it (dirty).
 */
public class Cell {

	private com.rennovio.domain.core.Data value;
	private com.rennovio.domain.core.Error error;
	private boolean w;
	private boolean n;
	private boolean commandable;
	/**
	 * dirty is a Boolean, unlike the other flags, so it starts null rather than false and can stay
	 * unset.
	 */
	private Boolean dirty;

	/**
	 * Only value and error are printed. The flags are left out.
	 */
	public String toString() {
		return new StringBuffer()
			.append("CELL[")
			.append("value=").append(value)
			.append(", error=").append(error)
			.append("]")
			.toString();
	}

	public com.rennovio.domain.core.Data getValue() {
		return value;
	}

	public void setValue(com.rennovio.domain.core.Data value) {
		this.value = value;
	}

	public com.rennovio.domain.core.Error getError() {
		return error;
	}

	public void setError(com.rennovio.domain.core.Error error) {
		this.error = error;
	}

	public boolean getW() {
		return w;
	}

	public void setW(boolean w) {
		this.w = w;
	}

	public boolean getN() {
		return n;
	}

	public void setN(boolean n) {
		this.n = n;
	}

	public boolean getCommandable() {
		return commandable;
	}

	public void setCommandable(boolean commandable) {
		this.commandable = commandable;
	}

	public Boolean getDirty() {
		return dirty;
	}

	public void setDirty(Boolean dirty) {
		this.dirty = dirty;
	}
}
