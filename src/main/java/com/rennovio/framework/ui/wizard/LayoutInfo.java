package com.rennovio.framework.ui.wizard;

/**
 * Where a wizard part is placed in the wizard panel: a java.awt.BorderLayout constraint such as
 * "West", "Center" or "South".
 */
public class LayoutInfo {

	private final String constraint;

	/**
	 * Stored unchecked. A null constraint is handed to BorderLayout, which places the part in the
	 * center.
	 */
	public LayoutInfo(String constraint) {
		this.constraint = constraint;
	}

	public String getConstraint() {
		return constraint;
	}

	public String toString() {
		return "LayoutInfo[" + constraint + "]";
	}
}
