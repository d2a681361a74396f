/*
 * Carries nothing but its source; its class alone identifies the request.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class GetUnmappedControllersEvent extends EventObject {

	public GetUnmappedControllersEvent(Object source) {
		super(source);
	}
	
	
}
