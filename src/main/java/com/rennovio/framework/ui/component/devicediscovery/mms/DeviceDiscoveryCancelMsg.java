/*
 * Message holding one token string. Its nested Encoder writes the token as a single string, and
 * decoding reads that one string back into a new message.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

public class DeviceDiscoveryCancelMsg
{
    private String token;

    public DeviceDiscoveryCancelMsg(String token)
    {
        this.token = token;
    }
    
    public String getToken()
    {
        return this.token;
    }

    public static class Encoder extends com.rennovio.bacnet.BACnetEncoder<DeviceDiscoveryCancelMsg>
    {
        /**
         * Shared instance, which the payload class passes to BACnetPayload.
         */
        public final static Encoder INSTANCE = new Encoder();

        public Encoder()
        {
            super();
        }

        @Override
        protected DeviceDiscoveryCancelMsg decodeInternal(com.rennovio.bacnet.BACnetReader reader) throws com.rennovio.bacnet.BACnetException
        {
            // Must mirror encodeInternal field for field, so adding a field means changing both
            // methods in the same order.
            return new DeviceDiscoveryCancelMsg(reader.readStringAP());
        }

        @Override
        protected void encodeInternal(DeviceDiscoveryCancelMsg object, com.rennovio.bacnet.BACnetWriter writer)
        {
            writer.writeStringAP(object.getToken());
        }
    }
}
