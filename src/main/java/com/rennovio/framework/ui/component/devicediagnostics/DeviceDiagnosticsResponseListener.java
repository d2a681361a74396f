/*
 * Callback the transport runs on a separate thread with a reply's token, type and body; a timeout
 * delivers End with null token and body.
 */
package com.rennovio.framework.ui.component.devicediagnostics;

import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageTypes;

import java.util.EventListener;

public interface DeviceDiagnosticsResponseListener extends EventListener {
	void messageReceived(String token, MessageTypes messageType, IDeviceDiagnosticsMessageBody body);
}
