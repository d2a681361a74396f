/*
 * Carries nothing but its source; listeners tell it apart by class alone.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class GetUnmappedPointsEvent extends EventObject {

	public GetUnmappedPointsEvent(Object source) {
		super(source);
	}
	
	
}
