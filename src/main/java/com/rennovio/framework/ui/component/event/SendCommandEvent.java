package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event for sending a commanded value.
 */
public class SendCommandEvent extends EventObject{
	
	/**
	 * Only the source is carried; no other data is stored.
	 */
	public SendCommandEvent(Object source) {
		super(source);
	}
}
