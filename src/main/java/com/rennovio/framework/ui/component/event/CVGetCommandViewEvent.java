package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event record for commanding the Command View
 * 
 *
 */
public class CVGetCommandViewEvent extends EventObject {
	
	/**
	 * Only the source is carried; no other data is stored.
	 */
	public CVGetCommandViewEvent(Object source) {
		super(source);
	}
}
