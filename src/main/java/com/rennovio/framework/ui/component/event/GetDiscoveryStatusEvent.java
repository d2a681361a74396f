package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * An event to request the discovery status.
 *
 * 
 */
public class GetDiscoveryStatusEvent extends EventObject {
	
	
	/**
	 * Only the source is carried; no other data is stored.
	 */
	public GetDiscoveryStatusEvent(Object source) {
		super(source);
	}

}
