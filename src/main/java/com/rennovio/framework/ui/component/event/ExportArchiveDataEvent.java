/*
 * Carries nothing but its source; its class alone identifies the request.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class ExportArchiveDataEvent extends EventObject {

	public ExportArchiveDataEvent(Object source) {
		super(source);
	}
}
