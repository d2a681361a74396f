package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Click Action event; carries only its source.
 */
public class ClickActionEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public ClickActionEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
