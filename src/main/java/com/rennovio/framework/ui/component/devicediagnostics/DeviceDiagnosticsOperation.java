/*
 * Operations a login can be started for; each code string becomes the token request body.
 */
package com.rennovio.framework.ui.component.devicediagnostics;

public enum DeviceDiagnosticsOperation {
	DeviceDebugFiles("Device Debug Files");

	private String code;

	public String getCode() {
		return code;
	}

	DeviceDiagnosticsOperation(String code) {
		this.code = code;
	}
}
