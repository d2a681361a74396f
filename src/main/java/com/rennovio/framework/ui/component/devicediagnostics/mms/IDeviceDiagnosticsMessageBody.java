/*
 * A body's bytes fill the message's octet string; decoding needs a byte array constructor.
 */
package com.rennovio.framework.ui.component.devicediagnostics.mms;

public interface IDeviceDiagnosticsMessageBody {
	public byte[] toByteArray();
}
