package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Open Graphic Viewer event; carries only its source.
 */
public class OpenGraphicViewerEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public OpenGraphicViewerEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
