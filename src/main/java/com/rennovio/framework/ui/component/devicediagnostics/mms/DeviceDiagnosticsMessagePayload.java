/*
 * Wraps a diagnostics message with the shared Encoder so that OS services can send it as a BACnet
 * payload.
 */
package com.rennovio.framework.ui.component.devicediagnostics.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class DeviceDiagnosticsMessagePayload extends BACnetPayload<DeviceDiagnosticsMessage>  {
    public DeviceDiagnosticsMessagePayload(DeviceDiagnosticsMessage message)
    {
    	super(DeviceDiagnosticsMessage.Encoder.INSTANCE, message);
    }    
}
