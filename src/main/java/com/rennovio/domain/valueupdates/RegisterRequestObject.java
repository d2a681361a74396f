/*
 * Describes one request entry: a reference string, a list of integer attribute ids, and an
 * optional flag that is true, false or unset (null). The Encoder writes the reference under tag 0,
 * then the ids as enums under tag 2 between opening and closing tag 1. Only when the flag is set
 * does it write the flag with writeBooleanAP between opening and closing tag 3. Decoding reads the
 * same order and leaves the flag null when tag 3 is absent. A null reference becomes an empty
 * string at construction, and the flag can be changed later through its setter.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * BACnet-Type: SEQUENCE
 */
public class RegisterRequestObject {

    /**
     * As an array, this argument makes the no-argument constructor resolve to the varargs Integer
     * constructor.
     */
    private static final Integer[] EMPTY_LIST = new Integer[0];
    private static final String EMPTY_STRING = "";
    /**
     * With a null default, the flag is left out on encode and stays unset after decode.
     */
    private static final Boolean DEFAULT_ISPRIORITYREQUEST = null;

    private final BACnetEncodableList<Integer> attributes;
    private final String reference;
    /**
     * Not final, so setIsPriorityRequest can change it. Null, true and false are three distinct
     * states for equals, hashCode and encoding.
     */
    private Boolean isPriorityRequest;

    public RegisterRequestObject() {
        this(EMPTY_STRING, EMPTY_LIST);
    }

    /**
     * Private; decodeInternal uses it to pass the flag read from the wire, while the public
     * constructors pass null. attributes is not null-checked.
     */
    private RegisterRequestObject(String reference, BACnetEncodableList<Integer> attributes,
            Boolean isPriorityRequest) {
        // A null reference becomes an empty string, so encodeInternal never writes a null string.
        // For example, new RegisterRequestObject(null, 3, 4) stores reference "" with attributes
        // [3, 4].
        if (reference != null) {
            this.reference = reference;
        } else {
            this.reference = EMPTY_STRING;
        }
        this.attributes = attributes;
        this.isPriorityRequest = isPriorityRequest;
    }

    public RegisterRequestObject(String reference, Integer... attributes) {
        this(reference, new BACnetEncodableList<Integer>(attributes), DEFAULT_ISPRIORITYREQUEST);
    }

    public RegisterRequestObject(String reference, List<Integer> attributes) {
        this(reference, new BACnetEncodableList<Integer>(attributes), DEFAULT_ISPRIORITYREQUEST);
    }

    // Property accessor methods
    public List<Integer> getAttributes() {
        return attributes;
    }

    public String getReference() {
        return reference;
    }

    public Boolean getIsPriorityRequest() {
        return isPriorityRequest;
    }

    /**
     * Changing the flag changes equals and hashCode and decides whether tag 3 is written.
     */
    public void setIsPriorityRequest(Boolean isPriorityRequest) {
        this.isPriorityRequest = isPriorityRequest;
    }

    public static class Encoder extends BACnetEncoder<RegisterRequestObject> {

        private static final short TAG_ATTRIBUTE_LIST = 1;
        private static final short TAG_ITEM_REFERENCE = 0;
        private static final short TAG_ATTRIBUTE = 2;
        private static final short TAG_ISPRIORITY = 3;
        /**
         * Codes each attribute id as an enum under context tag 2; one shared encoder serves every
         * element of the list.
         */
        private static final BACnetEncoder<Integer> ATTRIBUTE_LIST_ENCODER = BACnetEncoder
                .getEnumEncoderForIntegersCS(TAG_ATTRIBUTE);

        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected RegisterRequestObject decodeInternal(BACnetReader reader) throws BACnetException {
            final String reference = reader.readStringCS(TAG_ITEM_REFERENCE);
            reader.readOpenCS(TAG_ATTRIBUTE_LIST);
            final BACnetEncodableList<Integer> attributes = BACnetEncodableList.decode(reader,
                    ATTRIBUTE_LIST_ENCODER);
            reader.readCloseCS(TAG_ATTRIBUTE_LIST);
            Boolean isPriorityRequest = DEFAULT_ISPRIORITYREQUEST;
            // Tag 3 is optional and is detected by its opening tag. When it is absent the flag
            // stays null, and the encoder reproduces that by skipping the tag.
            if (reader.peekForOpenCS(TAG_ISPRIORITY)) {
                reader.readOpenCS(TAG_ISPRIORITY);
                // Inside the bracket, the boolean is read with readBooleanAP rather than with a
                // context-tagged read.
                isPriorityRequest = reader.readBooleanAP();
                reader.readCloseCS(TAG_ISPRIORITY);
            }
            return new RegisterRequestObject(reference, attributes, isPriorityRequest);
        }

        @Override
        protected void encodeInternal(RegisterRequestObject data, BACnetWriter writer) {
            writer.writeStringCS(TAG_ITEM_REFERENCE, data.reference);
            writer.writeOpenCS(TAG_ATTRIBUTE_LIST);
            data.attributes.encode(writer, ATTRIBUTE_LIST_ENCODER);
            writer.writeCloseCS(TAG_ATTRIBUTE_LIST);
            // Writing nothing for null lets decodeInternal restore null, so a round trip keeps all
            // three flag states.
            if (data.isPriorityRequest != null) {
                writer.writeOpenCS(TAG_ISPRIORITY);
                writer.writeBooleanAP(data.isPriorityRequest);
                writer.writeCloseCS(TAG_ISPRIORITY);
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        result = prime * result + ((reference == null) ? 0 : reference.hashCode());
        result = prime * result + ((isPriorityRequest == null) ? 0 : isPriorityRequest.hashCode());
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
        RegisterRequestObject other = (RegisterRequestObject) obj;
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
        if (isPriorityRequest == null) {
            if (other.isPriorityRequest != null) {
                return false;
            }
        } else if (!isPriorityRequest.equals(other.isPriorityRequest)) {
            return false;
        }
        return true;
    }
}
