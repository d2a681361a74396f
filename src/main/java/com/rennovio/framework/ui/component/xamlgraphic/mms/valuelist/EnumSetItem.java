/*
 * Pairs an integer enumeration value with its display name, and the nested Encoder writes the
 * value as a signed application integer followed by the name string. Items are immutable, and
 * equals and hashCode compare both name and value.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class EnumSetItem implements Cloneable {

    /**
     * Builds a new item through the constructor instead of Object.clone, so it never actually
     * throws CloneNotSupportedException.
     */
    @Override
    public Object clone()
    throws CloneNotSupportedException  {
        return new EnumSetItem(value, name);
    }

    private final String name;
    private final int value;

    /**
     * No validation: any int and a null name are accepted, and equals and hashCode treat a null
     * name as an ordinary value.
     */
    public EnumSetItem(final int value, final String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EnumSetItem other = (EnumSetItem) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (value != other.value) {
            return false;
        }
        return true;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + value;
        return result;
    }

    public static class Encoder extends BACnetEncoder<EnumSetItem> {
        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected EnumSetItem decodeInternal(final BACnetReader reader) throws BACnetException {
            // The value is read before the name, matching encodeInternal.
            final int value = reader.readSignedAP();
            final String name = reader.readStringAP();
            return new EnumSetItem(value, name);
        }

        @Override
        protected void encodeInternal(final EnumSetItem enumSetItem, final BACnetWriter writer) {
            writer.writeSignedAP(enumSetItem.getValue());
            writer.writeStringAP(enumSetItem.getName());
        }
    }

}
