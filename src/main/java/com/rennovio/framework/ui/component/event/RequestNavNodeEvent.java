/*
 * Carries nothing but its source; its class alone identifies the request.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class RequestNavNodeEvent extends EventObject {
	
	public RequestNavNodeEvent(Object source) {
		super(source);
	}
}
