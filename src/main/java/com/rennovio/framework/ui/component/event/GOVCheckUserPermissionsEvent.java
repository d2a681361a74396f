package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * GOVCheck User Permissions event; carries only its source.
 */
public class GOVCheckUserPermissionsEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public GOVCheckUserPermissionsEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
