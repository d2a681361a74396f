/*
 * Value display for an enumerated value together with the list of its allowed members, reporting
 * display tag 3. fromEnum builds the member list from the enum dictionary of the property's enum
 * set, capped by the property's declared size, and parses the current value, falling back to the
 * first member. The nested Encoder writes the value followed by the member list inside context tag
 * 0.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist.EnumSetItem;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EnumValueDisplay extends ValueDisplay {
    private final BACnetEncodableList<EnumSetItem> enumSet;
    private final long value;

    /** Enum sets whose members are not listed; a placeholder item is used instead. */
    static final Set<Integer> IGNORED_ENUM_SETS = new HashSet<Integer>();
    static {
        // Sets listed here skip the dictionary lookup in fromEnum and get a single placeholder
        // member with key 0.
        IGNORED_ENUM_SETS.add(509);
        IGNORED_ENUM_SETS.add(508);
        IGNORED_ENUM_SETS.add(33);
        IGNORED_ENUM_SETS.add(802);
        IGNORED_ENUM_SETS.add(801);
    }

    /** Builds the list of enum set members at creation time. */
    public static EnumValueDisplay fromEnum(boolean reliable, String text, com.rennovio.domain.core.Enum enumeration, EnumProp enumProp) {
        // Integer.parseInt throws NumberFormatException if the set is not numeric, and that
        // exception is not caught here.
        int enumSetId = Integer.parseInt(enumProp.getSet());
        List<EnumSetItem> enumSet = new ArrayList<EnumSetItem>();
        if (!IGNORED_ENUM_SETS.contains(enumSetId)) {
            EnumDictionary enums = DictionaryUtil.getEnumDictionary(enumSetId);
            // Starts from the dictionary size and takes the property's size only if it parses; a
            // null or non-numeric size keeps the full dictionary.
            int enumSize = enums.size();
            try {
                enumSize = Integer.parseInt(enumProp.getSize());
            } catch (NumberFormatException okay) {
            }
            // Takes the first min(size, dictionary size) keys in sorted order; with 5 dictionary
            // keys, a size of 3 gives the 3 lowest keys and a size of 10 gives all 5.
            for (int key : enums.getSortedKeyList().subList(0, Math.min(enumSize, enums.size())) ) {
                enumSet.add(new EnumSetItem(key, enums.get(key)));
            }
        } else {
            enumSet.add(new EnumSetItem(0, "EnumSet " + enumSetId + " is ignored"));
        }
        long value = 0;
        // Content that is null or not a number falls back to the first member's value, or stays 0
        // when the member list is empty; for an ignored set that is the placeholder's 0.
        try {
            value = Long.parseLong(enumeration.getContent());
        } catch (NumberFormatException bad) {
            if (enumSet.size() > 0) {
                value = enumSet.get(0).getValue();
            }
        }
        return new EnumValueDisplay(reliable, text, value, enumSet);
    }

    /**
     * The member list is wrapped into a BACnetEncodableList so the encoder can write it directly.
     */
    public EnumValueDisplay(boolean reliable, String text, long value, List<EnumSetItem> enumSet) {
        super(reliable, text);
        this.value = value;
        this.enumSet = new BACnetEncodableList<EnumSetItem>(enumSet);
    }

    public long getValue() {
        return value;
    }

    public BACnetEncodableList<EnumSetItem> getEnumSet() {
        return enumSet;
    }

    @Override
    public short getTag() {
        return 3;
    }

    /**
     * Overrides the base hooks so callers can detect and obtain the enum form without a cast.
     */
    @Override
    public boolean isEnumValueDisplay() {
        return true;
    }

    @Override
    public EnumValueDisplay toEnumValueDisplay() {
        return this;
    }

    @Override
    public void encodeInternal(BACnetWriter encoder) {
        ENCODER.encode(this, encoder);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each member is cloned, so the copy shares no EnumSetItem objects with the original.
        List<EnumSetItem> clonedEnumSets = new ArrayList<EnumSetItem>(enumSet.size());
        for (EnumSetItem x : getEnumSet()) {
            clonedEnumSets.add((EnumSetItem)x.clone());
        }
        return new EnumValueDisplay(isReliable(), getText(), getValue(), new BACnetEncodableList<EnumSetItem>(clonedEnumSets));
    }

    @Override
    public String toString() {
        return "EnumValueDisplay [enumSet=" + enumSet + ", value=" + value + ", getText()=" + getText() + ", isReliable()="
                + isReliable() + "]";
    }

    /**
     * Hash and equality add only value to the base class; two displays with the same value but
     * different member lists compare equal, and the two methods stay consistent with each other.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (int) (value ^ (value >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        EnumValueDisplay other = (EnumValueDisplay) obj;
        if (value != other.value)
            return false;
        return true;
    }

    public static class Encoder extends AbstractValueDisplayEncoder<EnumValueDisplay> {
        @Override
        protected EnumValueDisplay decode(BACnetReader decoder, boolean reliable, String text) throws BACnetException {
            // Reads the value and then the member list framed by context tag TAG_MEMBER_LIST,
            // matching the order encode writes them.
            long value = decoder.readEnumAP();
            BACnetEncodableList<EnumSetItem> enumSet = decoder.readListCS(TAG_MEMBER_LIST, EnumSetItem.Encoder.INSTANCE);
            return new EnumValueDisplay(reliable, text, value, enumSet);
        }
        @Override
        protected void encode(EnumValueDisplay value, BACnetWriter encoder) {
            encoder.writeEnumAP(value.getValue());
            // The members are wrapped in opening and closing tag TAG_MEMBER_LIST, the same tag
            // decode passes to readListCS.
            encoder.writeOpenCS(TAG_MEMBER_LIST);
            value.enumSet.encode(encoder, EnumSetItem.Encoder.INSTANCE);
            encoder.writeCloseCS(TAG_MEMBER_LIST);
        }
        /** The context-specific tag for the member list. */
        private static final short TAG_MEMBER_LIST = 0;
        public static final Encoder INSTANCE = new Encoder();
    }
    public static final Encoder ENCODER = new Encoder();
}
