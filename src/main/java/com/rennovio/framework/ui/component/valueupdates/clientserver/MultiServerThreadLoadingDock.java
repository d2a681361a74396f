package com.rennovio.framework.ui.component.valueupdates.clientserver;

/**
 * Settings of the value update test server's loading dock, set from the query tool.
 */
public class MultiServerThreadLoadingDock {

	/** Milliseconds the test server waits before it answers a request. */
	public static int DELAY_BEFORE_RESPONSE = 0;

	/**
	 * Holds only static settings; the private constructor keeps callers from making instances.
	 */
	private MultiServerThreadLoadingDock() {
	}
}
