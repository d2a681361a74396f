/*
 * Wraps a DeviceDiscoveryTokenMsg with its shared Encoder by handing both to the BACnetPayload
 * constructor.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

import com.rennovio.domain.osservices.BACnetPayload;

public class DeviceDiscoveryTokenMsgPayload extends BACnetPayload<DeviceDiscoveryTokenMsg>
{
    public DeviceDiscoveryTokenMsgPayload(DeviceDiscoveryTokenMsg payloadObject)
    {
        super(DeviceDiscoveryTokenMsg.Encoder.INSTANCE, payloadObject);
    }
}
