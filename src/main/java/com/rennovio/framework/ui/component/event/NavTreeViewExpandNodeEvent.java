package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Nav Tree View Expand Node event; carries only its source.
 */
public class NavTreeViewExpandNodeEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public NavTreeViewExpandNodeEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
