/*
 * Carries nothing but its source; its class alone identifies the request.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class RetrieveArchiveNamesEvent extends EventObject {

	public RetrieveArchiveNamesEvent(Object source) {
		super(source);
	}
}
