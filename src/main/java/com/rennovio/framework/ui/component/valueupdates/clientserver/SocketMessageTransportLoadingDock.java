package com.rennovio.framework.ui.component.valueupdates.clientserver;

/**
 * Settings of the socket message transport's loading dock (the value update test client), set
 * from the query tool.
 */
public class SocketMessageTransportLoadingDock {

	/** Milliseconds the transport waits before it sends a message. */
	public static int delay = 0;

	/**
	 * Only the static delay field is meant for use; the private constructor blocks making
	 * instances.
	 */
	private SocketMessageTransportLoadingDock() {
	}
}
