/*
 * Groups a reference string with a list of RegisterReplyAttribute entries. The Encoder writes the
 * reference under context tag 0. It then writes the attributes between opening and closing tag 1,
 * each coded by RegisterReplyAttribute.Encoder.INSTANCE, and it reads them back in the same order.
 * Every constructor ends in the one that rejects a null reference or a null attribute list, so
 * encodeInternal uses both fields without checks.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * BACnet-type: SEQUENCE
 */
public class RegisterReplyObject {

    /**
     * As an array, this argument resolves to the varargs constructor, giving an empty attribute
     * list.
     */
    private static final RegisterReplyAttribute[] EMPTY_LIST = new RegisterReplyAttribute[0];
    private final BACnetEncodableList<RegisterReplyAttribute> attributes;
    private final String reference;

    /**
     * The default is an empty reference and no attributes.
     */
    public RegisterReplyObject() {
        this("", EMPTY_LIST);
    }

    /**
     * The list is stored as given, so getAttributes returns this same instance.
     */
    public RegisterReplyObject(String reference,
            BACnetEncodableList<RegisterReplyAttribute> attributes) {
        if (reference == null) {
            throw new IllegalArgumentException("reference cannot be null");
        }
        if (attributes == null) {
            throw new IllegalArgumentException("attributes cannot be null");
        }
        this.reference = reference;
        this.attributes = attributes;
    }

    public RegisterReplyObject(String reference, List<RegisterReplyAttribute> attributes) {
        this(reference, new BACnetEncodableList<RegisterReplyAttribute>(attributes));
    }

    public RegisterReplyObject(String reference, RegisterReplyAttribute... attributes) {
        this(reference, new BACnetEncodableList<RegisterReplyAttribute>(attributes));
    }

    // Property accessor methods
    public List<RegisterReplyAttribute> getAttributes() {
        return attributes;
    }

    public String getReference() {
        return reference;
    }

    public static class Encoder extends BACnetEncoder<RegisterReplyObject> {

        public static final Encoder INSTANCE = new Encoder();

        private static final short TAG_REFERENCE = 0;

        private static final short TAG_ATTRIBUTE = 1;

        @Override
        protected RegisterReplyObject decodeInternal(BACnetReader reader) throws BACnetException {
            final String reference = reader.readStringCS(TAG_REFERENCE);
            // The open and close calls must bracket the list decode in this order, matching the
            // bracket that encodeInternal writes.
            reader.readOpenCS(TAG_ATTRIBUTE);
            final BACnetEncodableList<RegisterReplyAttribute> attributes = BACnetEncodableList
                    .decode(reader, RegisterReplyAttribute.Encoder.INSTANCE);
            reader.readCloseCS(TAG_ATTRIBUTE);
            return new RegisterReplyObject(reference, attributes);
        }

        @Override
        protected void encodeInternal(RegisterReplyObject data, BACnetWriter writer) {
            // No null check is needed because the constructor refuses a null reference. The order
            // here must match decodeInternal.
            writer.writeStringCS(TAG_REFERENCE, data.reference);
            writer.writeOpenCS(TAG_ATTRIBUTE);
            data.attributes.encode(writer, RegisterReplyAttribute.Encoder.INSTANCE);
            writer.writeCloseCS(TAG_ATTRIBUTE);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        result = prime * result + ((reference == null) ? 0 : reference.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RegisterReplyObject other = (RegisterReplyObject) obj;
        if (attributes == null) {
            if (other.attributes != null)
                return false;
        } else if (!attributes.equals(other.attributes))
            return false;
        if (reference == null) {
            if (other.reference != null)
                return false;
        } else if (!reference.equals(other.reference))
            return false;
        return true;
    }
}
