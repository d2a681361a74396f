package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.util.EventObject;

/**
 * A ViewerSelectionEvent signals that the selection state in a viewer has changed.
 */
public class ViewerSelectionEvent extends EventObject{

	/**
	 * @param source an object representing the source of the event
	 */
	public ViewerSelectionEvent(Object source) {
		// The source is the viewer whose selection changed.
		super(source);
	}
}
