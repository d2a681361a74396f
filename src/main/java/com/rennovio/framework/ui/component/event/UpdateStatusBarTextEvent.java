package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Update Status Bar Text event; carries only its source.
 */
public class UpdateStatusBarTextEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public UpdateStatusBarTextEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
