package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Associated Graphic Refresh event; carries only its source.
 */
public class AssociatedGraphicRefreshEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public AssociatedGraphicRefreshEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
