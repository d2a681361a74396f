package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Logo Pane Web Site event; carries only its source.
 */
public class LogoPaneWebSiteEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public LogoPaneWebSiteEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
