package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Display Panel Viewer Drop event; carries only its source.
 */
public class DisplayPanelViewerDropEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public DisplayPanelViewerDropEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
