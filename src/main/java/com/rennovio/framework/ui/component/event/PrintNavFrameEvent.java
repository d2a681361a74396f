package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Print Nav Frame event; carries only its source.
 */
public class PrintNavFrameEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public PrintNavFrameEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
