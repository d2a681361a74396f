/*
 * Carries nothing but its source; its class alone identifies the request.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class GetEnumSetEvent extends EventObject {

	public GetEnumSetEvent(Object source) {
		super(source);
	}
	
	
}
