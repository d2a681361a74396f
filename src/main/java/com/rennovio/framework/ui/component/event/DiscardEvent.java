package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Discard event; carries only its source.
 */
public class DiscardEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public DiscardEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
