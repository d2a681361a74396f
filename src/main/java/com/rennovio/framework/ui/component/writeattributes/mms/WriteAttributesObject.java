/*
 * Describes one object of a WriteAttributes request, given by objFQR or objBACoid, together with
 * the attribute, value and priority triples to write to it, and encodes it for BACnet.
 * WriteAttributesTransport uses getObjectFQR of the first object to pick a gateway. The nested
 * Encoder writes a context-tagged identifier choice followed by the triple list bracketed by tag
 * 7. decodeInternal reads the same layout and rebuilds the object through the constructor, so the
 * constructor's rules apply to decoded objects too.
 */
package com.rennovio.framework.ui.component.writeattributes.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * Represents encoding of MMS/MnetOS/EVE WriteAttributes message request.
 * 
 */
public class WriteAttributesObject
{
    private final String objFQR;

    private final long objBACoid;

    private final BACnetEncodableList<AttributeValuePriorityTriple> attributes;

    /**
     * Constructor for WriteAttributesRequestObject -- can have either a FQR or a bacOid for the
     * given Metasys Object the attribute list represents.
     * 
     * @param fqr if not null, and the length > 0, this will be the one used
     * @param bacOid if fqr is null or empty, then this will be the bac oid
     * 
     * @param attributes the attribute/value/priority triples to write
     */
    public WriteAttributesObject(String fqr, long bacOid, List<AttributeValuePriorityTriple> attributes)
    {
        // An empty FQR becomes null, so "" and null compare equal and both make the encoder fall
        // back to objBACoid.
        this.objFQR = "".equals(fqr) ? null : fqr;
        this.objBACoid = bacOid;
        // A null list becomes an empty BACnetEncodableList, so the encoder can always write the
        // attribute list, even when it has no entries.
        this.attributes = attributes == null
                ? new BACnetEncodableList<AttributeValuePriorityTriple>()
                : new BACnetEncodableList<AttributeValuePriorityTriple>(attributes);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.attributes == null) ? 0 : this.attributes.hashCode());
        result = prime * result + (int)(this.objBACoid ^ (this.objBACoid >>> 32));
        result = prime * result + ((this.objFQR == null) ? 0 : this.objFQR.hashCode());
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
        WriteAttributesObject other = (WriteAttributesObject)obj;
        if (this.attributes == null)
        {
            if (other.attributes != null)
            {
                return false;
            }
        }
        else
        {
            if (!this.attributes.equals(other.attributes))
            {
                return false;
            }
        }
        if (this.objBACoid != other.objBACoid)
        {
            return false;
        }
        if (this.objFQR == null)
        {
            if (other.objFQR != null)
            {
                return false;
            }
        }
        else
        {
            if (!this.objFQR.equals(other.objFQR))
            {
                return false;
            }
        }
        return true;
    }

    public String getObjectFQR()
    {
        return this.objFQR;
    }

    public long getObjectBACoid()
    {
        return this.objBACoid;
    }

    public BACnetEncodableList<AttributeValuePriorityTriple> getAttributes()
    {
        return this.attributes;
    }

    public BACnetEncoder<WriteAttributesObject> getEncoder()
    {
        return Encoder.INSTANCE;
    }

    public static class Encoder extends BACnetEncoder<WriteAttributesObject>
    {
        public static final Encoder INSTANCE = new Encoder();

        private final static short TAG_OBJECT_FQR = 0;

        private final static short TAG_OBJECT_BACOID = 1;

        private final static short TAG_ATTRIBUTE_LIST = 7;

        public Encoder()
        {

        }

        @Override
        public void encodeInternal(WriteAttributesObject obj, BACnetWriter writer)
        {
            // A non-empty FQR is preferred. objBACoid is then not written, so a decoded copy
            // carries objBACoid 0.
            if (!stringIsNullOrEmpty(obj.objFQR))
            {
                writer.writeStringCS(TAG_OBJECT_FQR, obj.objFQR);
            }
            else
            {
                writer.writeUnsignedCS(TAG_OBJECT_BACOID, obj.objBACoid);
            }

            // Tag 7 brackets the triples, and the decoder reads its closing tag after the list
            // decode returns. Each triple is written by AttributeValuePriorityTriple.Encoder.
            writer.writeOpenCS(TAG_ATTRIBUTE_LIST);
            obj.attributes.encode(writer, AttributeValuePriorityTriple.Encoder.INSTANCE);
            writer.writeCloseCS(TAG_ATTRIBUTE_LIST);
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
        public WriteAttributesObject decodeInternal(BACnetReader reader)
                throws BACnetException
        {
            String objFQR = null;
            long objBACoid = 0;

            // The identifier is a choice: tag 0 gives the FQR and tag 1 gives objBACoid. Any other
            // tag ends decoding with a BACnetException.
            switch (reader.peekForTagNumberCS())
            {
                case TAG_OBJECT_FQR:
                    objFQR = reader.readStringCS(TAG_OBJECT_FQR);
                    break;
                case TAG_OBJECT_BACOID:
                    objBACoid = reader.readUnsignedCS(TAG_OBJECT_BACOID);
                    break;
                default:
                    throw new BACnetException("A choice of tags is expected for WriteAttributes");
            }

            reader.readOpenCS(TAG_ATTRIBUTE_LIST);

            BACnetEncodableList<AttributeValuePriorityTriple> attributes =
                            BACnetEncodableList.decode(reader, AttributeValuePriorityTriple.Encoder.INSTANCE);

            reader.readCloseCS(TAG_ATTRIBUTE_LIST);

            // Decoding goes through the constructor, so an empty decoded FQR also becomes null.
            return new WriteAttributesObject(objFQR, objBACoid, attributes);
        }
    }
}
