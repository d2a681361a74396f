/*
 * Carries nothing but its source; its class alone identifies the request.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class CloseArchiveDatabaseEvent extends EventObject {

	public CloseArchiveDatabaseEvent(Object source) {
		super(source);
	}
}
