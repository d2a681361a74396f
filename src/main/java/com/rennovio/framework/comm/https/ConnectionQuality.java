package com.rennovio.framework.comm.https;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known of the security of the connection to the server: the state of its certificate and
 * the problems found with it.
 */
public class ConnectionQuality {

	public enum HttpsState {
		/** No certificate has been checked (no https connection made yet). */
		NONE,
		HTTPS_TRUSTED,
		HTTPS_SELF_SIGNED,
		HTTPS_UNTRUSTED
	}

	/**
	 * Static, so one state covers every https connection in the JVM, and each certificate check
	 * overwrites it.
	 */
	private static HttpsState httpsState = HttpsState.NONE;

	private static final List<String> connectionInfoList = new ArrayList<String>();

	private ConnectionQuality() {
	}

	public static synchronized HttpsState getHttpsState() {
		return httpsState;
	}

	/**
	 * @return a copy of the lines describing the problems found with the server certificate
	 */
	public static synchronized List<String> getConnectionInfoList() {
		return new ArrayList<String>(connectionInfoList);
	}

	/**
	 * Package-private, so only this package records a state. A null info list leaves the list
	 * empty.
	 */
	static synchronized void setHttpsState(HttpsState state, List<String> info) {
		httpsState = state;
		connectionInfoList.clear();
		if (info != null) {
			connectionInfoList.addAll(info);
		}
	}
}
