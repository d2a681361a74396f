package com.rennovio.framework.ui.wizard;

import java.util.EventObject;

/**
 * Tells that a wizard part now lets the wizard go up to a new step limit.
 */
public class JumpLimitChangeEvent extends EventObject {

	private final int limit;

	/**
	 * @param source - the wizard part whose limit changed
	 * @param limit - the last step the part allows to be passed
	 */
	public JumpLimitChangeEvent(Object source, int limit) {
		// EventObject throws IllegalArgumentException on a null source.
		super(source);
		// Stored unchecked, so DONT_CARE_STEP or any other value is passed on as is.
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public String toString() {
		return "JumpLimitChangeEvent[source=" + getSource() + ", limit=" + limit + "]";
	}
}
