/*
 * Holds one immutable messenger record: a device id, a real-valued timestamp, sent and read flags,
 * and optional user, sender and text. Its nested Encoder uses the same field order and the same
 * context tags 3, 4 and 5 as MessagePayload.Encoder. Unlike that encoder, it keeps the timestamp
 * as a float. MessengerUserList decodes lists of these entries and reads the user names out of
 * them.
 */
package com.rennovio.domain.messenger;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class MessengerEntry
{
    /**
     * All fields are final and there are no setters, so an entry's content is fixed at
     * construction.
     */
    private final long deviceId;
    private final float timeStamp;
    private final boolean sent;
    private final boolean read;
    private final String user;
    private final String sender;
    private final String text;
    
    // Constructor used by the static decoder
    public MessengerEntry(long deviceId, float timeStamp, boolean sent, boolean read, String user, String sender, String text)
    {
        this.deviceId = deviceId;
        this.timeStamp = timeStamp;
        this.sent = sent;
        this.read = read;
        this.user = user;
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
        MessengerEntry other = (MessengerEntry) obj;
        if (deviceId != other.deviceId)
            return false;
        if (read != other.read)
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
        // Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ; this
        // matches the floatToIntBits term in hashCode.
        if (Float.floatToIntBits(timeStamp) != Float.floatToIntBits(other.timeStamp))
            return false;
        if (user == null)
        {
            if (other.user != null)
                return false;
        }
        else if (!user.equals(other.user))
            return false;
        return true;
    }

    public long getDeviceId()
    {
        return deviceId;
    }

    public String getSender()
    {
        return sender;
    }

    public String getText()
    {
        return text;
    }

    public float getTimeStamp()
    {
        return timeStamp;
    }

    public String getUser()
    {
        return user;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Same long fold as in MessagePayload: the upper 32 bits are XOR-ed into the lower before
        // truncating to int.
        result = prime * result + (int) (deviceId ^ (deviceId >>> 32));
        result = prime * result + (read ? 1231 : 1237);
        result = prime * result + ((sender == null) ? 0 : sender.hashCode());
        result = prime * result + (sent ? 1231 : 1237);
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + Float.floatToIntBits(timeStamp);
        result = prime * result + ((user == null) ? 0 : user.hashCode());
        return result;
    }

    public boolean isRead()
    {
        return read;
    }

    public boolean isSent()
    {
        return sent;
    }
    
    public static class Encoder extends BACnetEncoder<MessengerEntry>
    {
        public static final Encoder INSTANCE = new Encoder();
        
        
        /**
         * Same tag numbers as MessagePayload.Encoder; TAG_USER here fills the user field.
         */
        private static final short TAG_USER = 3;
        private static final short TAG_TEXT = 4;
        private static final short TAG_SENDER = 5;
        
        @Override
        protected MessengerEntry decodeInternal(BACnetReader buffer) throws BACnetException
        {
            // The fixed fields are device id, timestamp and the two flags, read in the order
            // encodeInternal writes them.
            long deviceId = buffer.readUnsignedAP();
            // Kept as the float read from the wire with no cast, so no fraction is lost as it is
            // in MessagePayload.
            float timeStamp = buffer.readRealAP();
            boolean sent = buffer.readBooleanAP();
            boolean read = buffer.readBooleanAP();
            
            String user = null;
            // Each optional string is read only if its tag comes next; tags are checked as 3, 5,
            // then 4 to match the write order.
            if (buffer.peekForTagCS(TAG_USER))
            {
                user = buffer.readStringCS(TAG_USER);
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
            
            return new MessengerEntry(deviceId, timeStamp, sent, read, user, sender, text);
        }

        @Override
        protected void encodeInternal(MessengerEntry object, BACnetWriter stream)
        {
            stream.writeUnsignedAP(object.deviceId);
            stream.writeRealAP(object.timeStamp);
            stream.writeBooleanAP(object.sent);
            stream.writeBooleanAP(object.read);
            // Null strings are skipped, which the decoder's peek checks turn back into null.
            if (object.user != null)
            {
                stream.writeStringCS(TAG_USER, object.user);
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
