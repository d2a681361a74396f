/*
 * Represents one named attribute value for display, with units and reliability, built either from
 * a domain Property or by decoding a BACnet stream, and carries a ValueDisplay holding the typed
 * form of the value. constructFromProperty takes the id, dictionary-derived name, units, text
 * value and reliability from the Property and hands the typed part to
 * ValueDisplay.createFromProperty. All fields are final and checked in the constructor, so every
 * instance has a non-negative id, a non-empty name and non-null value, units and display. The
 * nested Encoder writes and reads the fields in a fixed order and picks the ValueDisplay subtype
 * through a tag-keyed dictionary.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.component.xamlgraphic.mms.EncoderDictionary;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.BooleanValueDisplay;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.DateTimeValueDisplay;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.EnumValueDisplay;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.FloatValueDisplay;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.IntegerValueDisplay;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.StringValueDisplay;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.ValueDisplay;
import com.rennovio.framework.util.DictionaryUtil;

public class Attribute implements Cloneable {
    public static Attribute constructFromProperty(Property property) {
        int id = property.getId();
        String name = extractAttributeNameFromProperty(property);
        String units = property.getAttributeUnits();
        String value = property.getValueAsString();
        // A missing reliability counts as reliable; otherwise only 0 does, so a reliability of 0
        // gives true and a reliability of 3 gives false.
        boolean reliable = property.getReliability() == null || property.getReliability().intValue() == 0;

        // Construct ValueDisplay
        ValueDisplay valueDisplay = ValueDisplay.createFromProperty(property);
        return new Attribute(id, name, value, units, reliable, valueDisplay);
    }

    /** The string name of the property, e.g. "presentValue" or "units" */
    private static String extractAttributeNameFromProperty(Property property) {
        // Looks the property id up in the PROPERTY_NAMES dictionary; if that yields null or an
        // empty string, the constructor rejects it with IllegalArgumentException.
        return DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, property.getId());
    }

    /**
     * Empty strings are accepted for value and units but not for name, and the id must be zero or
     * more.
     */
    public Attribute(int id, String name, String value, String units, boolean reliable, ValueDisplay valueDisplay) {
        if (id < 0 || name == null || name.length() == 0 || value == null || units == null || valueDisplay == null) {
            throw new IllegalArgumentException("Invalid data in Attribute.");
        }
        this.id = id;
        this.name = name;
        this.value = value;
        this.units = units;
        this.reliable = reliable;
        this.valueDisplay = valueDisplay;
    }

    /**
     * Compares the same six fields that hashCode combines, so equal attributes always hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Attribute other = (Attribute) obj;
        if (id != other.id) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (reliable != other.reliable) {
            return false;
        }
        if (units == null) {
            if (other.units != null) {
                return false;
            }
        } else if (!units.equals(other.units)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        if (valueDisplay == null) {
            if (other.valueDisplay != null) {
                return false;
            }
        } else if (!valueDisplay.equals(other.valueDisplay)) {
            return false;
        }
        return true;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getReliable() {
        return reliable;
    }

    public String getUnits() {
        return units;
    }

    public String getValue() {
        return value;
    }

    public ValueDisplay getValueDisplay() {
        return valueDisplay;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        // 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
        result = prime * result + (reliable ? 1231 : 1237);
        result = prime * result + ((units == null) ? 0 : units.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        result = prime * result + ((valueDisplay == null) ? 0 : valueDisplay.hashCode());
        return result;
    }

    /** The identifier of the attribute. */
    private final int id;
    /** The display string of the attribute. */
    private final String name;
    /** The display value of the attribute. */
    private final String value;
    /** The units of the attribute. */
    private final String units;
    /** If true the attribute is in a reliable condition; if false the
    attribute is in a questionable condition. */
    private final boolean reliable;
    /** The value display object, which contains the display value to be shown. */
    private final ValueDisplay valueDisplay;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds the copy through the constructor rather than Object.clone, so the argument checks
        // run again; the strings are shared since they are immutable, while the value display gets
        // its own clone.
        return new Attribute(id, name, value, units, reliable, (ValueDisplay)valueDisplay.clone());
    }

    public static class Encoder extends BACnetEncoder<Attribute> {
        /** The encoder dictionary used by this class. */
        private static final EncoderDictionary<ValueDisplay> dict = new EncoderDictionary<ValueDisplay>();
        public static final Encoder INSTANCE = new Encoder();

        static {
            // Keys match each subtype's getTag value (BooleanValueDisplay returns 1,
            // DateTimeValueDisplay 2, EnumValueDisplay 3), which is how dict.decode picks the
            // decoder for the display that follows the attribute fields.
            dict.addEncoder((short) 1, BooleanValueDisplay.ENCODER);
            dict.addEncoder((short) 2, DateTimeValueDisplay.ENCODER);
            dict.addEncoder((short) 3, EnumValueDisplay.ENCODER);
            dict.addEncoder((short) 4, FloatValueDisplay.ENCODER);
            dict.addEncoder((short) 5, IntegerValueDisplay.ENCODER);
            dict.addEncoder((short) 6, StringValueDisplay.ENCODER);
        }

        @Override
        protected Attribute decodeInternal(BACnetReader decoder)
                throws BACnetException {
            // Fields are read in exactly the order encodeInternal writes them: id, name, value,
            // units, reliable flag, then the value display, so changing one side without the other
            // breaks decoding. If the unsigned id does not fit an int, the cast can make it
            // negative and the constructor then throws.
            int id = (int) decoder.readUnsignedAP();
            String name = decoder.readStringAP();
            String value = decoder.readStringAP();
            String units = decoder.readStringAP();
            boolean reliable = decoder.readBooleanAP();
            ValueDisplay valueDisplay = dict.decode(decoder);
            return new Attribute(id, name, value, units, reliable, valueDisplay);
        }

        @Override
        protected void encodeInternal(Attribute value, BACnetWriter encoder) {
            encoder.writeUnsignedAP(value.id);
            encoder.writeStringAP(value.name);
            encoder.writeStringAP(value.value);
            encoder.writeStringAP(value.units);
            encoder.writeBooleanAP(value.reliable);
            // The display writes its own encoding, which dict.decode reads back on the decoding
            // side.
            value.valueDisplay.encode(encoder);
        }
    }
}
