/*
 * Holds one reference entry of a reply as immutable fields: an object identifier with an optional
 * device identifier, or an FQR string, then a required attribute enum and an optional element
 * index, enum set, unit and display precision. The nested Encoder singleton converts the entry to
 * and from BACnet form. Decoding reads each optional context-tagged item only when its tag comes
 * next. Encoding writes either the identifiers or the FQR, never both, followed by the remaining
 * fields in the order decoding expects. equals and hashCode cover all eight fields and treat two
 * nulls as equal.
 */
package com.rennovio.framework.ui.component.tlm.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.ObjectIdentifier;

public class TLMReplyFQRObject {
    private final Long attributeId;

    private final ObjectIdentifier deviceId;

    private final Long displayPrecision;

    private final Long elementIndex;

    private final String fqr;

    private final Long objectEnumSet;

    private final ObjectIdentifier objectId;

    private final Long objectUnit;

    /**
     * Has no instance fields, so the single INSTANCE can be shared by all callers.
     */
    public static class Encoder extends BACnetEncoder<TLMReplyFQRObject> {

        public static final Encoder INSTANCE = new Encoder();

        /**
         * On the wire the order is tags 0, 1, 2, then the untagged attribute, then tags 6, 3, 4,
         * 5, so tag numbers do not follow read order.
         */
        private static final short TAG_ELEMENT_INDEX = 6;

        private static final short TAG_DEVICE = 1;

        private static final short TAG_FQR = 2;

        private static final short TAG_OBJECT = 0;

        private static final short TAG_ENUM_SET = 3;

        private static final short TAG_UNIT = 4;

        private static final short TAG_PRECISION = 5;

        @Override
        protected TLMReplyFQRObject decodeInternal(BACnetReader reader) throws BACnetException {

            String fqr = null;
            ObjectIdentifier deviceId = null;
            ObjectIdentifier objectId = null;
            Object objectEnumSet = null;
            Long objectEnumSetId = null;
            Long objectUnit = null;
            Long displayPrecision = null;
            Long elementIndex = null;

            // The device identifier is looked for only right after an object identifier; on its
            // own it is never read.
            if (reader.peekForTagCS(TAG_OBJECT)) {
                objectId = reader.readObjectIdentifierCS(TAG_OBJECT);
                if (reader.peekForTagCS(TAG_DEVICE)) {
                    deviceId = reader.readObjectIdentifierCS(TAG_DEVICE);
                }
            }

            // Decoding accepts an FQR whether or not identifiers came before it.
            if (reader.peekForTagCS(TAG_FQR)) {
                fqr = reader.readStringCS(TAG_FQR);
            }

            // The attribute id is the one mandatory item and is application-tagged, so it must
            // come after the optional identifier and FQR items and before the optional tail.
            Long attributeId = reader.readEnumAP();

            if (reader.peekForTagCS(TAG_ELEMENT_INDEX)) {
                elementIndex = reader.readUnsignedCS(TAG_ELEMENT_INDEX);
            }
            if (reader.peekForTagCS(TAG_ENUM_SET)) {
                objectEnumSetId = reader.readEnumCS(TAG_ENUM_SET);
            }
            if (reader.peekForTagCS(TAG_UNIT)) {
                objectUnit = reader.readEnumCS(TAG_UNIT);
            }
            if (reader.peekForTagCS(TAG_PRECISION)) {
                // Precision is read as an enumerated value, like the enum set and unit, not as an
                // unsigned number.
                displayPrecision = reader.readEnumCS(TAG_PRECISION);
            }

            // Arguments follow the constructor's order (object, device, fqr, attribute, enum set,
            // unit, precision, element index), which differs from both the read order and the
            // field order.
            return new TLMReplyFQRObject(objectId, deviceId, fqr, attributeId, objectEnumSetId, objectUnit, displayPrecision, elementIndex);
        }

        @Override
        protected void encodeInternal(TLMReplyFQRObject value, BACnetWriter writer) {

            // A non-null FQR takes precedence and the identifiers are left out, so decoding this
            // output yields null objectId and deviceId even if they were set.
            if (value.fqr == null) {
                writer.writeObjectIdentifierCS(TAG_OBJECT, value.objectId);
                if (value.getDeviceId() != null) {
                    writer.writeObjectIdentifierCS(TAG_DEVICE, value.deviceId);
                }
            }
            else {
                writer.writeStringCS(TAG_FQR, value.fqr);
            }
            writer.writeEnumAP(value.attributeId);
            // Optional fields are written only when non-null, in the order decodeInternal reads
            // them: element index, enum set, unit, precision.
            if(value.elementIndex!=null) {
                writer.writeUnsignedCS(TAG_ELEMENT_INDEX, value.elementIndex);
            }
            if (value.objectEnumSet != null) {
                writer.writeEnumCS(TAG_ENUM_SET, value.objectEnumSet);
            }
            if (value.objectUnit != null) {
                writer.writeEnumCS(TAG_UNIT, value.objectUnit);
            }
            if (value.getDisplayPrecision() != null) {
                writer.writeEnumCS(TAG_PRECISION, value.getDisplayPrecision());
            }

        }
    }

    /**
     * Stores every argument as given, nulls included, with the precision parameter becoming
     * displayPrecision; nothing is validated.
     */
    public TLMReplyFQRObject(ObjectIdentifier objectId, ObjectIdentifier deviceId, String fqr, Long attributeId,
            Long objectEnumSet, Long objectUnit, Long precision, Long elementIndex) {
        this.fqr = fqr;
        this.deviceId = deviceId;
        this.objectId = objectId;
        this.attributeId = attributeId;
        this.objectEnumSet = objectEnumSet;
        this.objectUnit = objectUnit;
        this.displayPrecision = precision;
        this.elementIndex = elementIndex;
    }

    public Long getAttributeId() {
        return this.attributeId;
    }

    public ObjectIdentifier getDeviceId() {
        return this.deviceId;
    }

    public Long getDisplayPrecision() {
        return this.displayPrecision;
    }

    public Long getElementIndex() {
		return elementIndex;
	}

	public String getFqr() {
        return this.fqr;
    }

    public Long getObjectEnumSet() {
        return this.objectEnumSet;
    }

    public ObjectIdentifier getObjectId() {
        return this.objectId;
    }

    public Long getObjectUnit() {
        return this.objectUnit;
    }

    /**
     * Folds the eight fields in a fixed order as result = 31 * result + hash, using 0 for null and
     * wrapping on int overflow. For two fields a then b this gives 31 * (31 + hash(a)) + hash(b),
     * so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.attributeId == null) ? 0 : this.attributeId.hashCode());
        result = prime * result + ((this.deviceId == null) ? 0 : this.deviceId.hashCode());
        result = prime * result + ((this.displayPrecision == null) ? 0 : this.displayPrecision.hashCode());
        result = prime * result + ((this.elementIndex == null) ? 0 : this.elementIndex.hashCode());
        result = prime * result + ((this.fqr == null) ? 0 : this.fqr.hashCode());
        result = prime * result + ((this.objectEnumSet == null) ? 0 : this.objectEnumSet.hashCode());
        result = prime * result + ((this.objectId == null) ? 0 : this.objectId.hashCode());
        result = prime * result + ((this.objectUnit == null) ? 0 : this.objectUnit.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so an instance never equals a subclass instance; each
     * field must be null in both objects or equal.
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
        TLMReplyFQRObject other = (TLMReplyFQRObject) obj;
        if (this.attributeId == null) {
            if (other.attributeId != null) {
                return false;
            }
        }
        else if (!this.attributeId.equals(other.attributeId)) {
            return false;
        }
        if (this.deviceId == null) {
            if (other.deviceId != null) {
                return false;
            }
        }
        else if (!this.deviceId.equals(other.deviceId)) {
            return false;
        }
        if (this.displayPrecision == null) {
            if (other.displayPrecision != null) {
                return false;
            }
        }
        else if (!this.displayPrecision.equals(other.displayPrecision)) {
            return false;
        }
        if (this.elementIndex == null) {
            if (other.elementIndex != null) {
                return false;
            }
        }
        else if (!this.elementIndex.equals(other.elementIndex)) {
            return false;
        }
        if (this.fqr == null) {
            if (other.fqr != null) {
                return false;
            }
        }
        else if (!this.fqr.equals(other.fqr)) {
            return false;
        }
        if (this.objectEnumSet == null) {
            if (other.objectEnumSet != null) {
                return false;
            }
        }
        else if (!this.objectEnumSet.equals(other.objectEnumSet)) {
            return false;
        }
        if (this.objectId == null) {
            if (other.objectId != null) {
                return false;
            }
        }
        else if (!this.objectId.equals(other.objectId)) {
            return false;
        }
        if (this.objectUnit == null) {
            if (other.objectUnit != null) {
                return false;
            }
        }
        else if (!this.objectUnit.equals(other.objectUnit)) {
            return false;
        }
        return true;
    }
}
