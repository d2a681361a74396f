package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Set Selected Item event; carries only its source.
 */
public class SetSelectedItemEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public SetSelectedItemEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
