package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * GOVGet Config View event; carries only its source.
 */
public class GOVGetConfigViewEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public GOVGetConfigViewEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
