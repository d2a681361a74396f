package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Print Display Frame event; carries only its source.
 */
public class PrintDisplayFrameEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public PrintDisplayFrameEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
