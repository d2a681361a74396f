/*
 * Adapts a DeviceListRegisterRequest to BACnetPayload by handing it to the superclass together
 * with the shared DeviceListRegisterRequest.Encoder. The no-argument form wraps a request holding
 * that class's default values.
 */
package com.rennovio.domain.devicelist;

import com.rennovio.domain.osservices.BACnetPayload;

public class DeviceListRegisterPayload extends BACnetPayload<DeviceListRegisterRequest> {
    public DeviceListRegisterPayload() {
        this(new DeviceListRegisterRequest());
    }

    public DeviceListRegisterPayload(DeviceListRegisterRequest payload) {
        super(DeviceListRegisterRequest.Encoder.INSTANCE, payload);
    }

    public static DeviceListRegisterPayload wrap(DeviceListRegisterRequest request) {
        return new DeviceListRegisterPayload(request);
    }
}
