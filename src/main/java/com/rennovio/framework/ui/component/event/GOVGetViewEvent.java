package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * GOVGet View event; carries only its source.
 */
public class GOVGetViewEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public GOVGetViewEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
