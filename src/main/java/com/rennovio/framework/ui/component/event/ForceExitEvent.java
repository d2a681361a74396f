package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Force Exit event; carries only its source.
 */
public class ForceExitEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public ForceExitEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
