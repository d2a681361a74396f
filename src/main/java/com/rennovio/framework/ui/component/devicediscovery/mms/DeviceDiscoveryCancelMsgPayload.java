/*
 * Wraps a DeviceDiscoveryCancelMsg with its shared Encoder by handing both to the BACnetPayload
 * constructor.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class DeviceDiscoveryCancelMsgPayload extends BACnetPayload<DeviceDiscoveryCancelMsg>
{
    public DeviceDiscoveryCancelMsgPayload(DeviceDiscoveryCancelMsg payloadObject)
    {
        super(DeviceDiscoveryCancelMsg.Encoder.INSTANCE, payloadObject);
    }
}
