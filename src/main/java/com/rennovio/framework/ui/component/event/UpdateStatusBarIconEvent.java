package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Update Status Bar Icon event; carries only its source.
 */
public class UpdateStatusBarIconEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public UpdateStatusBarIconEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
