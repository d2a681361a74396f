package com.rennovio.framework.ui.component.writeattributes.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Represents a given attribute of a metasys object along with a corresponding value to write to that
 * attribute and the priority. A priority of 0 implies no priority.
 * 
 */

public class AttributeValuePriorityTriple
{
    private static final long PRIORITY_NONE = 0;

    private final long attribute;

    private final BACnetValue value;

    private final long priority;

    /**
     * Creates an attribute/value/priority triple.
     * 
     * @param attribute the attribute to write to
     * @param value the value to write for the given attribute
     * @param priority the priority to write for the given attribute (writing with priority higher
     *        than 0 means that the attribute value is written to the higher priority array of the
     *        active and priority values; a value of zero is treated as "normal writing" as if
     *        priority values weren't considered)
     */
    public AttributeValuePriorityTriple(long attribute, BACnetValue value, long priority)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(
                    "Attribute value cannot be null (BACNetValue.Null is OK)");
        }

        this.attribute = attribute;
        this.value = value;
        this.priority = priority;
    }

    /**
     * Creates an attribute/value triple with no priority.
     * 
     * @param attribute the attribute to write to
     * @param value the value to write for the given attribute
     */
    public AttributeValuePriorityTriple(long attribute, BACnetValue value)
    {
        this(attribute, value, PRIORITY_NONE);
    }

    public BACnetEncoder<AttributeValuePriorityTriple> getEncoder()
    {
        return Encoder.INSTANCE;
    }

    public void Encode(BACnetWriter writer)
    {
        Encoder.INSTANCE.encodeInternal(this, writer);
    }

    public static AttributeValuePriorityTriple Decode(BACnetReader reader) throws BACnetException
    {
        return Encoder.INSTANCE.decodeInternal(reader);
    }

    public long getAttribute()
    {
        return attribute;
    }

    public BACnetValue getValue()
    {
        return value;
    }

    public long getPriority()
    {
        return priority;
    }

    public static class Encoder extends BACnetEncoder<AttributeValuePriorityTriple>
    {
        public final static Encoder INSTANCE = new Encoder();

        private final static short TAG_VALUE = 2;

        private final static short TAG_PRIORITY = 3;

        @Override
        public void encodeInternal(AttributeValuePriorityTriple obj, BACnetWriter writer)
        {
            // Field order is fixed: the attribute as an application tag, the value wrapped in
            // context tag 2, then an optional priority in context tag 3. decodeInternal reads them
            // in the same order.
            writer.writeEnumAP(obj.attribute);

            writer.writeOpenCS(TAG_VALUE);

            writer.writeAnyAP(obj.value);

            writer.writeCloseCS(TAG_VALUE);

            // Priority 0 is left out of the encoded form. Decoding fills in 0 when tag 3 is
            // absent, so the value survives a round trip.
            if (obj.priority != PRIORITY_NONE)
            {
                writer.writeEnumCS(TAG_PRIORITY, obj.priority);
            }
        }

        @Override
        public AttributeValuePriorityTriple decodeInternal(BACnetReader reader)
                throws BACnetException
        {
            long priority = PRIORITY_NONE;

            long attribute = reader.readEnumAP();

            reader.readOpenCS(TAG_VALUE);

            BACnetValue value = reader.readAnyAP();

            reader.readCloseCS(TAG_VALUE);

            // Priority is optional, so the next tag is peeked first. Any other tag that follows is
            // left for the caller to read.
            if (reader.peekForTagNumberCS() == TAG_PRIORITY)
            {
                priority = reader.readEnumCS(TAG_PRIORITY);
            }

            return new AttributeValuePriorityTriple(attribute, value, priority);
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit value into an int the same way Long.hashCode does. For 0x1_0000_0002
        // the result is 1 ^ 2 = 3.
        result = prime * result + (int)(attribute ^ (attribute >>> 32));
        result = prime * result + (int)(priority ^ (priority >>> 32));
        result = prime * result + ((value == null) ? 0 : value.hashCode());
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
        AttributeValuePriorityTriple other = (AttributeValuePriorityTriple)obj;
        // Compares the same three fields that hashCode uses, which keeps the two consistent.
        if (attribute != other.attribute)
        {
            return false;
        }
        if (priority != other.priority)
        {
            return false;
        }
        if (value == null)
        {
            if (other.value != null)
            {
                return false;
            }
        }
        else
        {
            if (!value.equals(other.value))
            {
                return false;
            }
        }
        return true;
    }
}
