/*
 * Carries nothing but its source; listeners tell it apart by class alone.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class ReadPropertiesEvent extends EventObject {

	public ReadPropertiesEvent(Object source) {
		super(source);
	}
	
	
}
