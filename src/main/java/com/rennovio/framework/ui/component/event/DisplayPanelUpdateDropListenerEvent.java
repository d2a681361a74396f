package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event sent during the Drag&Drop of objects inside the Display Panel.
 */
public class DisplayPanelUpdateDropListenerEvent extends EventObject {
	
	
	/**
	 * Only the source is carried; drop details must travel in the source object.
	 */
	public DisplayPanelUpdateDropListenerEvent(Object source) {
		super(source);
	}
}
