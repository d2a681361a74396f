package com.rennovio.framework.ui.component.osservices;

import java.util.UUID;

/**
 * Message transport of this client.
 */
public class MessageTransportImpl {

	/**
	 * Identifies this client process in routed messages and in the filters it registers with the
	 * server; different for every run.
	 */
	public static final String UNIQUE_STRING = UUID.randomUUID().toString();
}
