package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Nav Node Status Changed event; carries only its source.
 */
public class NavNodeStatusChangedEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public NavNodeStatusChangedEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
