/*
 * Represents one message: an index, a timestamp, sent and read flags, and optional recipient,
 * sender and text, with value equality over all seven fields. The nested Encoder writes a fixed
 * sequence: unsigned index, real timestamp, two booleans, then each non-null string under its own
 * context tag. The decoder reads the same sequence and peeks for each tag, so an absent string
 * comes back as null. Any change to field order in one method must be mirrored in the other.
 */
package com.rennovio.domain.messenger;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class MessagePayload
{
    private long msgIdx;
    private long timestamp;
    private boolean sent;
    private boolean read;
    private String recipient;
    private String sender;
    private String text;
    
    /**
     * No-args constructor used for creating new, empty MessagePayload objects
     */
    public MessagePayload()
    {
        // Zero, false and null are the defaults the decoder also yields when the optional strings
        // are missing.
        this.msgIdx = 0;
        this.timestamp = 0;
        this.sent = false;
        this.read = false;
        this.recipient = null;
        this.sender = null;
        this.text = null;
    }
    
    /**
     * Used by static encoder
     */
    public MessagePayload(long msgIdx, long timestamp, boolean sent, boolean read, String recipient, String sender, String text)
    {
        this.msgIdx = msgIdx;
        this.timestamp = timestamp;
        this.sent = sent;
        this.read = read;
        this.recipient = recipient;
        this.sender = sender;
        this.text = text;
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
        MessagePayload other = (MessagePayload) obj;
        // Every field takes part here, and hashCode folds the same seven, so equal objects hash
        // alike.
        if (msgIdx != other.msgIdx)
            return false;
        if (read != other.read)
            return false;
        if (recipient == null)
        {
            if (other.recipient != null)
                return false;
        }
        else if (!recipient.equals(other.recipient))
            return false;
        if (sender == null)
        {
            if (other.sender != null)
                return false;
        }
        else if (!sender.equals(other.sender))
            return false;
        if (sent != other.sent)
            return false;
        if (text == null)
        {
            if (other.text != null)
                return false;
        }
        else if (!text.equals(other.text))
            return false;
        if (timestamp != other.timestamp)
            return false;
        return true;
    }

    public long getMsgIdx()
    {
        return msgIdx;
    }

    public boolean getRead()
    {
        return read;
    }

    public String getRecipient()
    {
        return recipient;
    }

    public String getSender()
    {
        return sender;
    }

    public boolean getSent()
    {
        return sent;
    }

    public String getText()
    {
        return text;
    }

    public long getTimeStamp()
    {
        return timestamp;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A long is folded into an int by XOR-ing its upper and lower 32 bits; the booleans
        // contribute 1231 or 1237, the values Boolean.hashCode uses.
        result = prime * result + (int) (msgIdx ^ (msgIdx >>> 32));
        result = prime * result + (read ? 1231 : 1237);
        result = prime * result + ((recipient == null) ? 0 : recipient.hashCode());
        result = prime * result + ((sender == null) ? 0 : sender.hashCode());
        result = prime * result + (sent ? 1231 : 1237);
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    public void setMsgIdx(long msgIdx)
    {
        this.msgIdx = msgIdx;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public void setRecipient(String recipient)
    {
        this.recipient = recipient;
    }

    public void setSender(String sender)
    {
        this.sender = sender;
    }

    public void setSent(boolean sent)
    {
        this.sent = sent;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setTimeStamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public static class Encoder extends BACnetEncoder<MessagePayload>
    {
        public static final Encoder INSTANCE = new Encoder();
        /**
         * Context tag numbers shared by encoder and decoder; TAG_USER carries the recipient field.
         */
        private static final short TAG_USER = 3;
        private static final short TAG_TEXT = 4;
        private static final short TAG_SENDER = 5;
        
        @Override
        protected MessagePayload decodeInternal(BACnetReader buffer) throws BACnetException
        {
            // The four leading fields are always present and must be read in exactly the order
            // encodeInternal writes them.
            long msgIdx = buffer.readUnsignedAP();
            // the timestamp travels as a BACnet real value
            long timestamp = (long) buffer.readRealAP();
            boolean sent = buffer.readBooleanAP();
            boolean read = buffer.readBooleanAP();
            
            String recipient = null;
            // peekForTagCS checks the next tag before reading it, so a missing tag leaves the
            // field null. Tags are tried as 3, 5, then 4, which is the order the encoder writes
            // them.
            if (buffer.peekForTagCS(TAG_USER))
            {
                recipient = buffer.readStringCS(TAG_USER);
            }
            
            String sender = null;
            if (buffer.peekForTagCS(TAG_SENDER))
            {
                sender = buffer.readStringCS(TAG_SENDER);
            }
            
            String text = null;
            if (buffer.peekForTagCS(TAG_TEXT))
            {
                text = buffer.readStringCS(TAG_TEXT);
            }
            
            return new MessagePayload(msgIdx, timestamp, sent, read, recipient, sender, text);
        }

        @Override
        protected void encodeInternal(MessagePayload object, BACnetWriter stream)
        {
            stream.writeUnsignedAP(object.msgIdx);
            // The long goes out through writeRealAP, and decode casts the real back to long, so
            // only timestamps the real type holds exactly survive a round trip unchanged.
            stream.writeRealAP(object.timestamp);
            stream.writeBooleanAP(object.sent);
            stream.writeBooleanAP(object.read);
            // Null strings are left off the wire entirely, so null and absent are the same after
            // decoding; an empty string is still written and stays distinct from null.
            if (object.recipient != null)
            {
                stream.writeStringCS(TAG_USER, object.recipient);
            }
            if (object.sender != null)
            {
                stream.writeStringCS(TAG_SENDER, object.sender);
            }
            if (object.text != null)
            {
                stream.writeStringCS(TAG_TEXT, object.text);
            }
        }
        
    }
}
