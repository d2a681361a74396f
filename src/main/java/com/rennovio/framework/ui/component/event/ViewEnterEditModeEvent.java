package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * View Enter Edit Mode event; carries only its source.
 */
public class ViewEnterEditModeEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public ViewEnterEditModeEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
