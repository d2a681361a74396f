/*
 * Holds one failed object entry of a WriteAttributes reply and encodes it for BACnet: the object,
 * given by objFQR or objBACoid, its error status and, optionally, the attribute that failed. The
 * nested Encoder writes a context-tagged choice of identifier, then the status as an
 * application-tagged enum, then the failed attribute unless it equals END_OF_ATTR_TABLE;
 * decodeInternal reads the same sequence back. The fields are final, and equals and hashCode cover
 * all four.
 */
package com.rennovio.framework.ui.component.writeattributes.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * MMS Failed WriteAttributes Object representation.
 * 
 */
public class FailedWriteAttributesObject
{
    private final String objFQR;

    private final long objBACoid;

    /**
     * Sentinel for "no failed attribute". A failedAttr of 0xFFFF is not encoded, and a decode that
     * finds no tag 0 fills in this value, so the field survives a round trip.
     */
    private static final long END_OF_ATTR_TABLE = 0xFFFF;

    private final long errorStatus;

    private final long failedAttr;

    public FailedWriteAttributesObject(String objFQR, long objBACoid, long statusValue,
            long failedAttr)
    {
        this.objFQR = objFQR;
        this.objBACoid = objBACoid;
        this.errorStatus = statusValue;
        this.failedAttr = failedAttr;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Each long is folded to an int by XOR of its high and low halves, the same formula that
        // Long.hashCode uses.
        result = prime * result + (int)(failedAttr ^ (failedAttr >>> 32));
        result = prime * result + (int)(objBACoid ^ (objBACoid >>> 32));
        result = prime * result + ((objFQR == null) ? 0 : objFQR.hashCode());
        result = prime * result + (int)(errorStatus ^ (errorStatus >>> 32));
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
        FailedWriteAttributesObject other = (FailedWriteAttributesObject)obj;
        if (failedAttr != other.failedAttr)
        {
            return false;
        }
        if (objBACoid != other.objBACoid)
        {
            return false;
        }
        if (objFQR == null)
        {
            if (other.objFQR != null)
            {
                return false;
            }
        }
        else
        {
            if (!objFQR.equals(other.objFQR))
            {
                return false;
            }
        }
        if (errorStatus != other.errorStatus)
        {
            return false;
        }
        return true;
    }

    public String getObjectFQR()
    {
        return objFQR;
    }

    public long getObjectBACoid()
    {
        return objBACoid;
    }

    public long getStatus()
    {
        return errorStatus;
    }

    public long getFailedAttribute()
    {
        return failedAttr;
    }

    public BACnetEncoder<FailedWriteAttributesObject> getEncoder()
    {
        return Encoder.INSTANCE;
    }

    public static class Encoder extends BACnetEncoder<FailedWriteAttributesObject>
    {
        public static final Encoder INSTANCE = new Encoder();

        private final static short TAG_FAILED_ATTRIBUTE = 0;

        private final static short TAG_OBJECT_FQR = 2;

        private final static short TAG_OBJECT_BACOID = 3;

        public Encoder()
        {

        }

        @Override
        public void encodeInternal(FailedWriteAttributesObject obj, BACnetWriter writer)
        {
            // An FQR that is null or empty makes the encoder send objBACoid instead. When the FQR
            // is written, objBACoid is not encoded, so decoding that output gives objBACoid 0.
            if (!stringIsNullOrEmpty(obj.objFQR))
            {
                writer.writeStringCS(TAG_OBJECT_FQR, obj.objFQR);
            }
            else
            {
                writer.writeUnsignedCS(TAG_OBJECT_BACOID, obj.objBACoid);
            }

            // The status carries no context tag, so it must stay between the identifier choice and
            // the optional tag 0 for the decoder to find it.
            writer.writeEnumAP(obj.errorStatus);

            if (obj.failedAttr != END_OF_ATTR_TABLE)
            {
                writer.writeEnumCS(TAG_FAILED_ATTRIBUTE, obj.failedAttr);
            }
        }

        private static boolean stringIsNullOrEmpty(String str)
        {
            if (str == null)
            {
                return true;
            }
            return str.isEmpty();
        }

        @Override
        public FailedWriteAttributesObject decodeInternal(BACnetReader reader)
                throws BACnetException
        {
            String objFQR = null;
            long objBACoid = 0;
            long failedAttr = END_OF_ATTR_TABLE;

            // Either tag 2 or tag 3 must come first. The identifier that is not read keeps its
            // default of null or 0, and any other tag throws.
            switch (reader.peekForTagNumberCS())
            {
                case TAG_OBJECT_FQR:
                    objFQR = reader.readStringCS(TAG_OBJECT_FQR);
                    break;
                case TAG_OBJECT_BACOID:
                    objBACoid = reader.readUnsignedCS(TAG_OBJECT_BACOID);
                    break;
                default:
                    throw new BACnetException("A choice of tags is expected for WriteAttributes Reply");
            }

            long statusValue = reader.readEnumAP();

            // The failed attribute is optional, so the next tag is only peeked at before anything
            // is consumed.
            if (reader.peekForTagNumberCS() == TAG_FAILED_ATTRIBUTE)
            {
                failedAttr = reader.readEnumCS(TAG_FAILED_ATTRIBUTE);
            }

            return new FailedWriteAttributesObject(objFQR, objBACoid, statusValue, failedAttr);
        }
    }

}
