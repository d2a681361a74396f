/*
 * Message with no fields: its Encoder writes nothing, and decoding reads nothing and returns a
 * fresh empty instance.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

public class DeviceDiscoveryStartMsg
{
    public static class Encoder extends com.rennovio.bacnet.BACnetEncoder<DeviceDiscoveryStartMsg>
    {
        public final static Encoder INSTANCE = new Encoder();

        public Encoder()
        {
            super();
        }

        @Override
        protected DeviceDiscoveryStartMsg decodeInternal(com.rennovio.bacnet.BACnetReader reader) throws com.rennovio.bacnet.BACnetException
        {
            // Consumes no input, matching the empty encodeInternal below, so adding a field means
            // changing both methods.
            return new DeviceDiscoveryStartMsg();
        }

        @Override
        protected void encodeInternal(DeviceDiscoveryStartMsg object, com.rennovio.bacnet.BACnetWriter writer)
        {
        }
    }
}
