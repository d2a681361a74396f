/*
 * Runs the device login handshake as a chain of transport requests that all share one response
 * listener, which resends itself with each request. A token request carrying the operation code
 * comes first. The returned token then goes out with the host in a start message, and the password
 * answers the device's challenge. The pass/fail reply ends the chain. The test flag switches every
 * step to its test message types. Any unexpected reply ends the chain with an error and an empty
 * token.
 */
package com.rennovio.framework.ui.component.devicediagnostics;

import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.BinaryBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.StringBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageTypes;

/*
 * An abstraction class that reduces the complexity of interfacing with the
 * transport layer.
 * 
 */
public class DeviceDiagnosticsHelpers {
	/*
	 * Initiate a login session to the device.
	 */
	public static void Login(final DeviceDiagnosticsOperation operation, final char[] password, final String hostnameOrIp, final boolean test, final IDeviceDiagnosticsLoginListener listener) {
		// The listener keeps no state of its own; the token travels in each reply and is echoed
		// back in the next request.
		DeviceDiagnosticsResponseListener requestListener = new DeviceDiagnosticsResponseListener() {
			@Override
			public void messageReceived(String token, MessageTypes messageType, IDeviceDiagnosticsMessageBody body) {
				if(messageType == MessageTypes.TokenResponse) {
	                // The host name or address is sent under the token just received, and the
	                // reply is routed back to this same listener.
	                DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(test ? MessageTypes.LoginTestStart : MessageTypes.LoginStart, token, new StringBody(hostnameOrIp), this);
				}
				else if(messageType == (test ? MessageTypes.LoginTestChallenge : MessageTypes.LoginChallenge)) {
					if(body != null) {
						// The challenge body is expected to be binary; its content is not used.
						((BinaryBody)body).toByteArray();

		                DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(
		                        test ? MessageTypes.LoginTestChallengeResponse : MessageTypes.LoginChallengeResponse, 
		                        token,
		                        new StringBody(new String(password)),
		                        this);
					}
					else {
						listener.notifyLoginResult(false, true, "");
					}
				}
				else if(messageType == (test ? MessageTypes.LoginTestPassFail : MessageTypes.LoginPassFail)) {
					// Only the exact string "Pass" counts as success; any other value reports a
					// plain failure together with the token.
					if(((StringBody)body).getValue().equals("Pass")) {
						listener.notifyLoginResult(true, false, token);
					}
					else {
						listener.notifyLoginResult(false, false, token);
					}
				}
				else {
					// This branch also catches the End type sent on timeout and the null type sent
					// for a bad header.
					listener.notifyLoginResult(false, true, "");
				}
			}
		};

        // The token is empty here because none has been issued yet.
        DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(MessageTypes.TokenRequest, "", new StringBody(operation.getCode()), requestListener);
		
	}
}
