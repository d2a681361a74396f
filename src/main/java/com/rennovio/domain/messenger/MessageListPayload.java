/*
 * Wraps an ordered list of MessagePayload records as a Payload that travels as bytes. encode and
 * decode both go through the nested singleton Encoder, which writes the list as a BACnet encodable
 * list and uses MessagePayload.Encoder for each element. decode swaps in the whole decoded list
 * rather than merging, and equals and hashCode depend only on that list.
 */
package com.rennovio.domain.messenger;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessageListPayload implements Payload
{
    private static final Logger log = LogManager.getLogger(MessageListPayload.class);
    /**
     * Replaced wholesale by decode; add, getAll and getCount all read through this reference.
     */
    private List<MessagePayload> messagePayloadList;
    
    /**
     * No-args constructor used for creating new, empty MessageListPayload objects
     */
    public MessageListPayload()
    {
        this.messagePayloadList = new ArrayList<MessagePayload>();
    }
    
    /**
     * Used by static encoder
     */
    public MessageListPayload(BACnetEncodableList<MessagePayload> messagePayloadList)
    {
        // Stores the given list reference as is; a null here is tolerated by equals and hashCode,
        // but add, getAll and getCount would throw.
        this.messagePayloadList = messagePayloadList;
    }

	public void add(MessagePayload payload) 
	{
		messagePayloadList.add(payload);
	}

    @Override
    public void decode(byte[] buffer) {
        try
        {
            // The assignment runs only after decoding succeeds, so a failed decode leaves the
            // previous list untouched.
            this.messagePayloadList = Encoder.INSTANCE.decode(buffer).messagePayloadList;
        }
        catch (BACnetException e)
        {
            // The exception is logged and swallowed, so a caller sees no failure and keeps the old
            // contents.
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public byte[] encode() {
        return Encoder.INSTANCE.encode(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MessageListPayload other = (MessageListPayload) obj;
        if (messagePayloadList == null)
        {
            if (other.messagePayloadList != null)
                return false;
        }
        else if (!messagePayloadList.equals(other.messagePayloadList))
            return false;
        return true;
    }

    public MessagePayload[] getAll()
    {
        // Sizing the array exactly lets toArray fill and return this same array, in list order;
        // the array is new but holds the same element objects.
        MessagePayload[] all = new MessagePayload[messagePayloadList.size()];
        
        return messagePayloadList.toArray(all);
    }
    
    public int getCount()
    {
        return messagePayloadList.size();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // For a null list the result is 31 * 1 + 0 = 31, matching the null branch in equals.
        result = prime * result + ((messagePayloadList == null) ? 0 : messagePayloadList.hashCode());
        return result;
    }

    /**
     * Stateless codec shared through INSTANCE; decodeInternal and encodeInternal must agree on the
     * list layout.
     */
    public static class Encoder extends BACnetEncoder<MessageListPayload>
    {
        public static final Encoder INSTANCE = new Encoder();
        
        @Override
        protected MessageListPayload decodeInternal(BACnetReader buffer) throws BACnetException
        {
            BACnetEncodableList<MessagePayload> messagePayloadList = BACnetEncodableList.decode(buffer, MessagePayload.Encoder.INSTANCE);
            
            return new MessageListPayload(messagePayloadList);
        }

        @Override
        protected void encodeInternal(MessageListPayload object, BACnetWriter stream)
        {
            // The plain List field is handed to a BACnetEncodableList so it can be written element
            // by element with the message encoder.
            new BACnetEncodableList<>(object.messagePayloadList).encode(stream, MessagePayload.Encoder.INSTANCE);
        }
        
    }
}
