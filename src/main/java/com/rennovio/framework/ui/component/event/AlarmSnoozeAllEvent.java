package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Alarm Snooze All event; carries only its source.
 */
public class AlarmSnoozeAllEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public AlarmSnoozeAllEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
