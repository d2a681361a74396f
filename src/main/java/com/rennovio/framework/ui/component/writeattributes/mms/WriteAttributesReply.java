/*
 * Holds the result of a WriteAttributes request, which is either an overall status or a list of
 * failed object entries, and encodes it for BACnet. The nested Encoder writes only one of the two:
 * tag 4 with the status when the list is empty, otherwise the list bracketed by tag 1.
 * decodeInternal picks the branch by peeking at the next tag. WriteAttributesTransport also builds
 * status-only replies with this class, for timeouts and for replies that decode to null.
 */
package com.rennovio.framework.ui.component.writeattributes.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * WriteAttributes Reply representation.
 * 
 */
public class WriteAttributesReply
{
    private final long status;

    private final BACnetEncodableList<FailedWriteAttributesObject> objects;

    public WriteAttributesReply(long status,
            List<FailedWriteAttributesObject> failedObjects)
    {
        this.status = status;
        // A null list becomes empty, so getFailedAttributeObjs never returns null and the encoder
        // can call isEmpty without a null check.
        this.objects = failedObjects == null
                ? new BACnetEncodableList<FailedWriteAttributesObject>()
                        : new BACnetEncodableList<FailedWriteAttributesObject>(failedObjects);
    }

    public WriteAttributesReply(long status)
    {
        this(status, null);
    }

    public BACnetEncoder<WriteAttributesReply> getEncoder()
    {
        return Encoder.INSTANCE;
    }

    public long getStatus()
    {
        return status;
    }

    public BACnetEncodableList<FailedWriteAttributesObject> getFailedAttributeObjs()
    {
        return objects;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((objects == null) ? 0 : objects.hashCode());
        result = prime * result + (int)(status ^ (status >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        WriteAttributesReply other = (WriteAttributesReply)obj;
        if (objects == null)
        {
            if (other.objects != null)
            {
                return false;
            }
        }
        else
        {
            if (!objects.equals(other.objects))
            {
                return false;
            }
        }
        if (status != other.status)
        {
            return false;
        }
        return true;
    }

    public static class Encoder extends BACnetEncoder<WriteAttributesReply>
    {
        public static final Encoder INSTANCE = new Encoder();

        private final static short TAG_STATUS = 4;

        private final static short TAG_FAILED_OBJS_LIST = 1;

        public Encoder()
        {

        }

        @Override
        public void encodeInternal(WriteAttributesReply obj, BACnetWriter writer)
        {
            // Either TAG_STATUS, or TAG_FAILED_OBJS_LIST must be set
            if (obj.objects.isEmpty())
            {
                // When failed objects are present, the status is not encoded. For example, a reply
                // with status 5 and one failed object decodes back with status 0 and that one
                // entry.
                writer.writeEnumCS(TAG_STATUS, obj.getStatus());
            }
            else
            {
                writer.writeOpenCS(TAG_FAILED_OBJS_LIST);
                obj.objects.encode(writer, FailedWriteAttributesObject.Encoder.INSTANCE);
                writer.writeCloseCS(TAG_FAILED_OBJS_LIST);
            }
        }

        @Override
        public WriteAttributesReply decodeInternal(BACnetReader reader) throws BACnetException
        {
            long status = 0;
            BACnetEncodableList<FailedWriteAttributesObject> failedObjs = null;

            // Any tag other than 4 is taken to open the tag 1 list. Reading the list leaves status
            // at 0, and reading a status passes a null list that the constructor turns into an
            // empty one.
            if (reader.peekForTagNumberCS() == TAG_STATUS)
            {
                status = reader.readEnumCS(TAG_STATUS);
            }
            else
            {
                reader.readOpenCS(TAG_FAILED_OBJS_LIST);
                failedObjs = BACnetEncodableList.decode(reader, FailedWriteAttributesObject.Encoder.INSTANCE);
                reader.readCloseCS(TAG_FAILED_OBJS_LIST);
            }

            return new WriteAttributesReply(status, failedObjs);
        }
    }
}
