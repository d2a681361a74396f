/*
 * Value display for a true or false value, reporting display tag 1, which matches the Boolean
 * entry in Attribute's encoder dictionary; its nested Encoder adds just the boolean to what
 * AbstractValueDisplayEncoder handles.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class BooleanValueDisplay extends ValueDisplay {
    public boolean isValue() {
        return value;
    }

    public BooleanValueDisplay(boolean reliable, String text, boolean value) {
        super(reliable, text);
        this.value = value;
    }

    private final boolean value;

    @Override
    public short getTag() {
        return 1;
    }

    @Override
    public void encodeInternal(BACnetWriter encoder) {
        ENCODER.encode(this, encoder);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new BooleanValueDisplay(isReliable(), getText(), value);
    }

    public static class Encoder extends AbstractValueDisplayEncoder<BooleanValueDisplay> {
        @Override
        protected BooleanValueDisplay decode(BACnetReader decoder, boolean reliable, String text) throws BACnetException {
            // The reliable flag and text arrive from AbstractValueDisplayEncoder; only the boolean
            // is read here.
            return new BooleanValueDisplay(reliable, text, decoder.readBooleanAP());
        }
        @Override
        protected void encode(BooleanValueDisplay value, BACnetWriter encoder) {
            encoder.writeBooleanAP(value.isValue());
        }
        public static final Encoder INSTANCE = new Encoder();
    }
    public static final Encoder ENCODER = new Encoder();
}
