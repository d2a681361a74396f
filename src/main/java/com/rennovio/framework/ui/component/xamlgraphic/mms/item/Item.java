/*
 * Models a displayable item identified by a unique string, with an optional name, an optional
 * status that carries its own id and color, a category id and a list of Attributes. The
 * constructor enforces the invariants, turns an empty name or status into null, and clears color
 * and status id whenever the status is empty, so a status, its id and its color travel together.
 * The nested Encoder writes the unique id and category, then context-tagged name, status and
 * attribute-list sections, and decodes by peeking for the optional sections before reading them.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.item;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.ColorEncoder;

import java.awt.Color;
import java.util.List;

public class Item {

    /**
     * Encoded between opening and closing tag TAG_ATTRIBUTE_LIST, each element through
     * Attribute.Encoder.
     */
    private final BACnetEncodableList<Attribute> attributes;
    /**
     * Null whenever status is null; the constructor drops any color given without a status.
     */
    private final Color color;
    /**
     * Null rather than empty, which lets the encoder skip the name section by testing for null
     * alone.
     */
    private final String name;
    private final String status;
    /**
     * Never null or empty after construction.
     */
    private final String uniqueIdentifier;
    /** The status ID of the item; only kept when a status is present. */
    private final Integer statusId;
    /** The category ID of the item. */
    private final Integer categoryId;

    /**
     * A non-empty status without a color is rejected, while a color without a status is accepted
     * and then discarded. For example, status "" with a color and status id 5 yields an item whose
     * status, color and status id are all null; categoryId is stored as given, even when null.
     */
    public Item(String uniqueIdentifier, String name, String status, Integer statusId, Integer categoryId, Color color, List<Attribute> attributes) {
        if (uniqueIdentifier == null || uniqueIdentifier.length() == 0 ||
                attributes == null ||
                (color == null && status != null && status.length() > 0)) {
            throw new IllegalArgumentException("Invalid data in Item.");
        }

        this.uniqueIdentifier = uniqueIdentifier;
        if (name == null || name.length() == 0) {
            this.name = null;
        } else {
            this.name = name;
        }
        if (status == null || status.length() == 0) {
            this.status = null;
            this.color = null;
            this.statusId = null;
        } else {
            this.status = status;
            this.color = color;
            this.statusId = statusId;
        }
        this.categoryId = categoryId;
        this.attributes = new BACnetEncodableList<Attribute>(attributes);
    }

    /**
     * Compares all seven fields, the same ones hashCode combines.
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
        Item other = (Item) obj;
        if (attributes == null) {
            if (other.attributes != null) {
                return false;
            }
        } else if (!attributes.equals(other.attributes)) {
            return false;
        }
        if (color == null) {
            if (other.color != null) {
                return false;
            }
        } else if (!color.equals(other.color)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (statusId == null) {
            if (other.statusId != null) {
                return false;
            }
        } else if (!statusId.equals(other.statusId)) {
            return false;
        }
        if (categoryId == null) {
            if (other.categoryId != null) {
                return false;
            }
        } else if (!categoryId.equals(other.categoryId)) {
            return false;
        }
        if (status == null) {
            if (other.status != null) {
                return false;
            }
        } else if (!status.equals(other.status)) {
            return false;
        }
        if (uniqueIdentifier == null) {
            return other.uniqueIdentifier == null;
        } else return uniqueIdentifier.equals(other.uniqueIdentifier);
    }

    public BACnetEncodableList<Attribute> getAttributes() {
        return attributes;
    }

    public Color getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        result = prime * result + ((color == null) ? 0 : color.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((statusId == null) ? 0 : statusId.hashCode());
        result = prime * result + ((categoryId == null) ? 0 : categoryId.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((uniqueIdentifier == null) ? 0 : uniqueIdentifier.hashCode());
        return result;
    }

    public static class Encoder extends BACnetEncoder<Item> {
        @Override
        protected Item decodeInternal(BACnetReader decoder) throws BACnetException {
            String name = null;
            String status = null;
            Color color = null;
            Integer statusId = null;
            Integer categoryId = null;

            // The unique id and category id are mandatory and come first, in the order
            // encodeInternal writes them.
            String uniqueIdentifier = decoder.readStringAP();
            categoryId = decoder.readSignedAP();
            // The name section is optional, so the decoder peeks for context tag TAG_NAME and
            // leaves name null when it is absent.
            if (decoder.peekForTagCS(TAG_NAME)) {
                name = decoder.readStringCS(TAG_NAME);
            }
            // The status block is framed by opening and closing tag TAG_STATUS and holds status
            // text, status id and color in that order; when the block is absent all three stay
            // null.
            if (decoder.peekForOpenCS(TAG_STATUS)) {
                decoder.readOpenCS(TAG_STATUS);
                status = decoder.readStringAP();
                statusId = decoder.readSignedAP();
                color = ColorEncoder.INSTANCE.decode(decoder);
                decoder.readCloseCS(TAG_STATUS);
            }
            // The attribute list section is always present, even when the list is empty, since
            // encodeInternal writes its framing tags unconditionally.
            decoder.readOpenCS(TAG_ATTRIBUTE_LIST);
            BACnetEncodableList<Attribute> attributes = BACnetEncodableList.decode(decoder, Attribute.Encoder.INSTANCE);
            decoder.readCloseCS(TAG_ATTRIBUTE_LIST);
            // Passing the decoded values back through the constructor reapplies its checks, so a
            // decoded empty status ends up null along with its color and id.
            return new Item(uniqueIdentifier, name, status, statusId, categoryId, color, attributes);
        }

        @Override
        protected void encodeInternal(Item value, BACnetWriter encoder) {
            encoder.writeStringAP(value.uniqueIdentifier);
            encoder.writeSignedAP(value.categoryId);
            if (value.name != null) {
                encoder.writeStringCS(TAG_NAME, value.name);
            }
            // The length check mirrors the constructor, which already turns an empty status into
            // null.
            if (value.status != null && value.status.length() > 0) {
                encoder.writeOpenCS(TAG_STATUS);
                encoder.writeStringAP(value.status);
                encoder.writeSignedAP(value.statusId);
                ColorEncoder.INSTANCE.encode(value.color, encoder);
                encoder.writeCloseCS(TAG_STATUS);
            }
            encoder.writeOpenCS(TAG_ATTRIBUTE_LIST);
            value.attributes.encode(encoder, Attribute.Encoder.INSTANCE);
            encoder.writeCloseCS(TAG_ATTRIBUTE_LIST);
        }

        /** Context-specific tag for the name. */
        private static final short TAG_NAME = 0;
        /** Context-specific tag for the status and color. */
        private static final short TAG_STATUS = 1;
        /** Context-specific tag for the list of Attributes. */
        private static final short TAG_ATTRIBUTE_LIST = 2;
        public static final Encoder INSTANCE = new Encoder();
    }
}
