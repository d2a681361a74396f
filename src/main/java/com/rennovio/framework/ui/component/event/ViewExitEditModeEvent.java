package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * View Exit Edit Mode event; carries only its source.
 */
public class ViewExitEditModeEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public ViewExitEditModeEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
