package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Display Panel Restore event; carries only its source.
 */
public class DisplayPanelRestoreEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public DisplayPanelRestoreEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
