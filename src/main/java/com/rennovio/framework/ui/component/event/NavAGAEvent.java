package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Nav AGA event; carries only its source.
 */
public class NavAGAEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public NavAGAEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
