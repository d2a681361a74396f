package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Alarm Snooze event; carries only its source.
 */
public class AlarmSnoozeEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public AlarmSnoozeEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
