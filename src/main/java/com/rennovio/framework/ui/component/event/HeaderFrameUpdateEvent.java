package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Header Frame Update event; carries only its source.
 */
public class HeaderFrameUpdateEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public HeaderFrameUpdateEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
