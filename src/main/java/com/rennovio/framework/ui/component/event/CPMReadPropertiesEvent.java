package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * CPMRead Properties event; carries only its source.
 */
public class CPMReadPropertiesEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public CPMReadPropertiesEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
