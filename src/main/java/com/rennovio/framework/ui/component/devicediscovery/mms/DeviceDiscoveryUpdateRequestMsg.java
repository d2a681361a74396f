/*
 * Message holding one token string, which its nested Encoder encodes and decodes as a single
 * string field.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

public class DeviceDiscoveryUpdateRequestMsg
{
    /**
     * Package-private and without a getter; the nested Encoder reads it directly when writing.
     */
    String token;

    public DeviceDiscoveryUpdateRequestMsg(String token)
    {
        this.token = token;
    }

    public static class Encoder extends com.rennovio.bacnet.BACnetEncoder<DeviceDiscoveryUpdateRequestMsg>
    {
        public final static Encoder INSTANCE = new Encoder();

        public Encoder()
        {
            super();
        }

        @Override
        protected DeviceDiscoveryUpdateRequestMsg decodeInternal(com.rennovio.bacnet.BACnetReader reader) throws com.rennovio.bacnet.BACnetException
        {
            // Reads the single string that encodeInternal writes.
            return new DeviceDiscoveryUpdateRequestMsg(reader.readStringAP());
        }

        @Override
        protected void encodeInternal(DeviceDiscoveryUpdateRequestMsg object, com.rennovio.bacnet.BACnetWriter writer)
        {
            writer.writeStringAP(object.token);
        }
    }
}
