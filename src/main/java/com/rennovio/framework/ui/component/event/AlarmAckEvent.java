package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Alarm Ack event; carries only its source.
 */
public class AlarmAckEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public AlarmAckEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
