package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event Object for Apply Changes event. 
 * 
 *
 */
public class ApplyChangesEvent extends EventObject {
	
	/**
	 * Only the source is carried; no other data is stored.
	 */
	public ApplyChangesEvent(Object source) {
		super(source);
	}
}
