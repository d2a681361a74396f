/*
 * Wraps a DeviceDiscoveryUpdateResponseMsg with its shared Encoder by handing both to the
 * BACnetPayload constructor.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class DeviceDiscoveryUpdateResponseMsgPayload extends BACnetPayload<DeviceDiscoveryUpdateResponseMsg>
{
    public DeviceDiscoveryUpdateResponseMsgPayload(DeviceDiscoveryUpdateResponseMsg payloadObject)
    {
        super(DeviceDiscoveryUpdateResponseMsg.Encoder.INSTANCE, payloadObject);
    }
}
