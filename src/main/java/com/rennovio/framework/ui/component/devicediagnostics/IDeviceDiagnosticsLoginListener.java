/*
 * Receives the login outcome; an error report carries an empty token.
 */
package com.rennovio.framework.ui.component.devicediagnostics;

public interface IDeviceDiagnosticsLoginListener {
	void notifyLoginResult(boolean success, boolean error, String token);
}
