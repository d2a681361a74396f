package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Set Selection event; carries only its source.
 */
public class SetSelectionEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public SetSelectionEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
