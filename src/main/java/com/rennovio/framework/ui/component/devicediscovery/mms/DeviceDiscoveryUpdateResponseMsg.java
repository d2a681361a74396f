/*
 * Message pairing a completion flag with a list of DeviceDiscoveryItem entries. The constructor
 * wraps the given list in a BACnetEncodableList. The nested Encoder writes the flag and then the
 * list, encoding each item with DeviceDiscoveryItem's shared Encoder, and decoding reads them back
 * in that same order.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

import com.rennovio.bacnet.BACnetEncodableList;

import java.util.List;

public class DeviceDiscoveryUpdateResponseMsg
{
    private final BACnetEncodableList<DeviceDiscoveryItem> replyItems;
    private final boolean discoveryIsComplete;

    public DeviceDiscoveryUpdateResponseMsg(boolean discoveryIsComplete, List<DeviceDiscoveryItem> replyItems)
    {
        // Stored as a BACnetEncodableList so the Encoder can call its encode method with the item
        // encoder.
        this.replyItems = new BACnetEncodableList(replyItems);
        this.discoveryIsComplete = discoveryIsComplete;
    }

    public BACnetEncodableList<DeviceDiscoveryItem> getReplyItems()
    {
        return this.replyItems;
    }
    
    public boolean discoveryComplete()
    {
        return this.discoveryIsComplete;
    }

    public static class Encoder extends com.rennovio.bacnet.BACnetEncoder<DeviceDiscoveryUpdateResponseMsg>
    {
        public final static Encoder INSTANCE = new Encoder();

        public Encoder()
        {
            super();
        }

        @Override
        protected DeviceDiscoveryUpdateResponseMsg decodeInternal(com.rennovio.bacnet.BACnetReader reader) throws com.rennovio.bacnet.BACnetException
        {
            boolean discoveryIsComplete = reader.readBooleanAP();
            // The decoded BACnetEncodableList is passed in as a List, and the constructor wraps it
            // again.
            BACnetEncodableList<DeviceDiscoveryItem> items = BACnetEncodableList.decode(reader, DeviceDiscoveryItem.Encoder.INSTANCE);
            return new DeviceDiscoveryUpdateResponseMsg(discoveryIsComplete, items);
        }

        @Override
        protected void encodeInternal(DeviceDiscoveryUpdateResponseMsg object, com.rennovio.bacnet.BACnetWriter writer)
        {
            writer.writeBooleanAP(object.discoveryComplete());
            object.getReplyItems().encode(writer, DeviceDiscoveryItem.Encoder.INSTANCE);
        }
    }
}
