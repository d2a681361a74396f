package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Preview Nav Frame event; carries only its source.
 */
public class PreviewNavFrameEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public PreviewNavFrameEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
