/*
 * Value display that points at another attribute: it keeps a reference string, which also serves
 * as the display text, together with the target attribute's id. It can be built from a domain
 * AttrRef, reports display tag 7, and its nested Encoder writes the reference string followed by
 * the signed attribute id.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.core.AttrRef;

import java.util.Objects;

/**
 * Value display holding a reference to another attribute.
 */
public class AttributeReferenceValueDisplay extends ValueDisplay {
    private final String reference;
    private final int attributeId;

    /**
     * The text passed in is stored both as the base display text and as the reference.
     */
    public AttributeReferenceValueDisplay(boolean reliable, String text, int attributeId) {
        super(reliable, text);
        reference = text;
        this.attributeId = attributeId;
    }

    public String getReference() {
        return reference;
    }

    public int getAttributeId() {
        return attributeId;
    }

    @Override
    public short getTag() {
        return 7;
    }

    /**
     * Takes the reference text from the AttrRef content and the target id from its id.
     */
    public static AttributeReferenceValueDisplay fromAttributeReference(boolean reliable, AttrRef attributeReference) {
        return new AttributeReferenceValueDisplay(reliable, attributeReference.getContent(), attributeReference.getId());
    }

    @Override
    public void encodeInternal(BACnetWriter encoder) {
        ENCODER.encode(this, encoder);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new AttributeReferenceValueDisplay(isReliable(), getReference(), getAttributeId());
    }

    @Override
    public String toString() {
        return "AttributeReferenceValueDisplay [reference=" + reference + ", attributeId=" + attributeId + ", isReliable()="
                + isReliable() + "]";
    }

    /**
     * Equal only when the base comparison passes and both reference and attribute id match;
     * Objects.equals covers a null reference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        AttributeReferenceValueDisplay other = (AttributeReferenceValueDisplay) obj;
        if (!Objects.equals(reference, other.reference))
            return false;
        if (attributeId != other.attributeId)
            return false;
        return true;
    }

    public static class Encoder extends AbstractValueDisplayEncoder<AttributeReferenceValueDisplay> {
        @Override
        protected AttributeReferenceValueDisplay decode(BACnetReader decoder, boolean reliable, String text) throws BACnetException {
            String reference = decoder.readStringAP();
            int attributeId = decoder.readSignedAP();
            return new AttributeReferenceValueDisplay(reliable, reference, attributeId);
        }
        @Override
        protected void encode(AttributeReferenceValueDisplay value, BACnetWriter encoder) {
            encoder.writeStringAP(value.getReference());
            encoder.writeSignedAP(value.getAttributeId());
        }
        public static final Encoder INSTANCE = new Encoder();
    }
    public static final Encoder ENCODER = new Encoder();
}
