package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Display Panel Maximize event; carries only its source.
 */
public class DisplayPanelMaximizeEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public DisplayPanelMaximizeEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
