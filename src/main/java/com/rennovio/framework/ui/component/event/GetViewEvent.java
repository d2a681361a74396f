package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Get View event; carries only its source.
 */
public class GetViewEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public GetViewEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
