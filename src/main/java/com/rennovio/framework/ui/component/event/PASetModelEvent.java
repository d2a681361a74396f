/*
 * Carries nothing but its source; listeners tell it apart by class alone.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class PASetModelEvent extends EventObject {

	public PASetModelEvent(Object source) {
		super(source);
	}
}
