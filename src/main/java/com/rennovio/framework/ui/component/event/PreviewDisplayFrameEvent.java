package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Preview Display Frame event; carries only its source.
 */
public class PreviewDisplayFrameEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public PreviewDisplayFrameEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
