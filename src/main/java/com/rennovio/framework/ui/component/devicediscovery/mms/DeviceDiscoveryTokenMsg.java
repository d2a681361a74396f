/*
 * Message holding one token string. Its nested Encoder writes the token as a single string, and
 * decoding reads one string into a new message.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

public class DeviceDiscoveryTokenMsg
{
    private String token;

    public DeviceDiscoveryTokenMsg(String token)
    {
        this.token = token;
    }
    
    public String getToken()
    {
        return this.token;
    }

    public static class Encoder extends com.rennovio.bacnet.BACnetEncoder<DeviceDiscoveryTokenMsg>
    {
        /**
         * Shared instance, used by DeviceDiscoveryTokenMsgPayload.
         */
        public final static Encoder INSTANCE = new Encoder();

        public Encoder()
        {
            super();
        }

        @Override
        protected DeviceDiscoveryTokenMsg decodeInternal(com.rennovio.bacnet.BACnetReader reader) throws com.rennovio.bacnet.BACnetException
        {
            // Reads exactly what encodeInternal writes: one string and nothing more, so both
            // methods must change together.
            String token = reader.readStringAP();
            return new DeviceDiscoveryTokenMsg(token);
        }

        @Override
        protected void encodeInternal(DeviceDiscoveryTokenMsg object, com.rennovio.bacnet.BACnetWriter writer)
        {
            writer.writeStringAP(object.getToken());
        }
    }
}
