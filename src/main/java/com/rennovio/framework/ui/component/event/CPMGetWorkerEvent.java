package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * CPMGet Worker event; carries only its source.
 */
public class CPMGetWorkerEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public CPMGetWorkerEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
