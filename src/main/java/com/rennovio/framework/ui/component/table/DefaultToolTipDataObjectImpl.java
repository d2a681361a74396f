package com.rennovio.framework.ui.component.table;

import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;

/**
 * A table cell value with the tool tip to show for it.
 */
public class DefaultToolTipDataObjectImpl implements DefaultToolTipDataObject {

	private final Object value;

	private final String toolTipText;

	public DefaultToolTipDataObjectImpl(Object value, String toolTipText) {
		this.value = value;
		this.toolTipText = toolTipText;
	}

	public Object getValue() {
		return value;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public String toString() {
		// A null value shows as an empty cell instead of the text "null".
		return value == null ? "" : value.toString();
	}
}
