/*
 * Wraps a DeviceDiscoveryStartMsg with its shared Encoder by handing both to the BACnetPayload
 * constructor.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class DeviceDiscoveryStartMsgPayload extends BACnetPayload<DeviceDiscoveryStartMsg>
{
    public DeviceDiscoveryStartMsgPayload(DeviceDiscoveryStartMsg payloadObject)
    {
        super(DeviceDiscoveryStartMsg.Encoder.INSTANCE, payloadObject);
    }
}
