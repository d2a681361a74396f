/*
 * Wraps a DeviceDiscoveryUpdateRequestMsg with its shared Encoder by handing both to the
 * BACnetPayload constructor.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class DeviceDiscoveryUpdateRequestMsgPayload extends BACnetPayload<DeviceDiscoveryUpdateRequestMsg>
{
    public DeviceDiscoveryUpdateRequestMsgPayload(DeviceDiscoveryUpdateRequestMsg payloadObject)
    {
        super(DeviceDiscoveryUpdateRequestMsg.Encoder.INSTANCE, payloadObject);
    }
}
