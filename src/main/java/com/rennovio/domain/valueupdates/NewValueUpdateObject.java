/*
 * Models one change-of-value entry: an alias split into high and low parts, followed either by an
 * error status or by a value with optional priority, reliability, data type and extended display
 * data. The nested Encoder reads and writes the context-tagged fields in ascending tag order. When
 * decoding it picks the branch by whether tag 5 is present, and when encoding by whether
 * errorStatus differs from -1. Absent long fields are held as -1 and absent values as null, and
 * these markers decide which optional tags get written. equals and hashCode cover every field.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Single change of value entry
 * 
 * BACnet-type : SEQUENCE
 */
public class NewValueUpdateObject {

    /**
     * Used only to log decode failures, which decodeInternal then passes on to its caller.
     */
    private static final Logger logger = LogManager.getLogger(NewValueUpdateObject.class);

    /**
     * Not final, unlike the other fields, because setAlias can replace it after construction.
     * encodeInternal reads it through getAlias, so it must be non-null by the time the entry is
     * encoded.
     */
    private Alias alias;
    /**
     * Holds -1 in an error-status entry; in a value entry it is the enum read from tag 10.
     */
    private final long attributeDataType;
    private final BACnetValue attributeValue;
    /**
     * -1 means no error. Any other value makes the encoder write only tag 5 after the alias and
     * drop every value field.
     */
    private final long errorStatus;
    /**
     * Null when tag 13 was absent; the encoder then omits the tag.
     */
    private final BACnetValue extentedDisplayData;
    /**
     * Holds -1 when tag 7 was absent; the encoder skips the tag for -1.
     */
    private final long priority;
    /**
     * Holds -1 when tag 9 was absent; the encoder skips the tag for -1.
     */
    private final long reliability;

    /**
     * The argument order is not the wire order: priority and reliability come before extended
     * display data, and errorStatus is last. There are no checks, so pass -1 or null to mark a
     * field absent.
     */
    public NewValueUpdateObject(Alias alias, long attributeDataType, BACnetValue attributeValue,
            long priority, long reliability, BACnetValue extentedDisplayData, long errorStatus) {
        this.alias = alias;
        this.attributeDataType = attributeDataType;
        this.attributeValue = attributeValue;
        this.priority = priority;
        this.reliability = reliability;
        this.extentedDisplayData = extentedDisplayData;
        this.errorStatus = errorStatus;
    }

    public static class Encoder extends BACnetEncoder<NewValueUpdateObject> {

        public static final Encoder INSTANCE = new Encoder();

        // BACnet-type : SEQUENCE
        private static final short AliasHigh_TAG_1 = 1;
        /**
         * These numbers must match the tags peers use. decodeInternal expects them in the order 1,
         * 2, then either 5 alone or 4, 7, 9, 10, 13.
         */
        private static final short AliasLow_TAG_2 = 2;
        private static final short AttributeValue_TAG_4 = 4;
        private static final short ErrorStatus_TAG_5 = 5;
        private static final short Priority_TAG_7 = 7;
        private static final short Reliability_TAG_9 = 9;
        private static final short AttributeDataType_TAG_10 = 10;
        private static final short ExtendedDisplayData_TAG_13 = 13;

        @Override
        protected NewValueUpdateObject decodeInternal(BACnetReader reader) throws BACnetException {
            try {
                // Both alias parts are mandatory and come first in every entry, so a missing part
                // fails the decode before any branch is chosen.
                final long aliasHigh = reader.readUnsignedCS(AliasHigh_TAG_1);
                final long aliasLow = reader.readUnsignedCS(AliasLow_TAG_2);
                BACnetValue attributeValue = null;
                // -1 marks a field that is not present
                long priority = -1L;
                long reliability = -1L;
                long attributeDataType = -1L;
                BACnetValue extendedDisplayData = null;
                long errorStatus = -1L;
                // If tag 5 is present, this is an error entry and only the status follows. The
                // value fields keep their defaults, for example attributeValue null and
                // attributeDataType -1.
                if (reader.peekForTagCS(ErrorStatus_TAG_5)) {
                    errorStatus = reader.readEnumCS(ErrorStatus_TAG_5);
                } else {
                    // Tag 4 has no peek, so it is required in the value branch.
                    attributeValue = reader.readAnyCS(AttributeValue_TAG_4);
                    // Priority and reliability are optional and are read only if their tag comes
                    // next.
                    if (reader.peekForTagCS(Priority_TAG_7)) {
                        priority = reader.readUnsignedCS(Priority_TAG_7);
                    }
                    if (reader.peekForTagCS(Reliability_TAG_9)) {
                        reliability = reader.readEnumCS(Reliability_TAG_9);
                    }
                    // Tag 10 is required in the value branch, so a missing tag throws and the
                    // whole entry fails to decode.
                    attributeDataType = reader.readEnumCS(AttributeDataType_TAG_10);
                    if (reader.peekForTagCS(ExtendedDisplayData_TAG_13)) {
                        extendedDisplayData = reader.readAnyCS(ExtendedDisplayData_TAG_13);
                    }
                }
                // Alias.fromPieces rebuilds the alias from the two parts read from tags 1 and 2.
                return new NewValueUpdateObject(Alias.fromPieces(aliasHigh, aliasLow),
                        attributeDataType, attributeValue, priority, reliability,
                        extendedDisplayData, errorStatus);
            } catch (BACnetException e) {
                // The exception is logged and then rethrown unchanged, so callers still receive
                // the original BACnetException.
                logger.error(e.getMessage(), e);
                throw e;
            }
        }

        @Override
        protected void encodeInternal(NewValueUpdateObject data, BACnetWriter writer) {
            // getAlias must return non-null here; otherwise the next line throws a
            // NullPointerException.
            final Alias alias = data.getAlias();
            final long aliasHigh = alias.getAliasHigh();
            final long aliasLow = alias.getAliasLow();
            writer.writeUnsignedCS(AliasHigh_TAG_1, aliasHigh);
            writer.writeUnsignedCS(AliasLow_TAG_2, aliasLow);
            // -1 is the same marker decodeInternal uses. Any other value, including 0, selects the
            // error branch and skips all value fields.
            if (data.getErrorStatus() != -1L) {
                writer.writeEnumCS(ErrorStatus_TAG_5, data.getErrorStatus());
            } else {
                // Fields are written in the same order decodeInternal reads them; tag 4 is always
                // written in this branch.
                writer.writeAnyCS(AttributeValue_TAG_4, data.getAttributeValue());
                if (data.getPriority() != -1L) {
                    writer.writeUnsignedCS(Priority_TAG_7, data.getPriority());
                }
                if (data.getReliability() != -1L) {
                    writer.writeEnumCS(Reliability_TAG_9, data.getReliability());
                }
                // Always written in this branch because decodeInternal reads tag 10 without
                // peeking.
                writer.writeEnumCS(AttributeDataType_TAG_10, data.getAttributeDataType());
                if (data.getExtentedDisplayData() != null) {
                    writer.writeAnyCS(ExtendedDisplayData_TAG_13, data.getExtentedDisplayData());
                }
            }
        }
    }

    /**
     * This is the only mutator. Changing the alias changes equals and hashCode, so don't change it
     * while the object sits in a hash-based collection.
     */
    public void setAlias(Alias alias) {
        this.alias = alias;
    }

    // Property accessor methods
    public Alias getAlias() {
        return alias;
    }

    public long getAttributeDataType() {
        return attributeDataType;
    }

    public BACnetValue getAttributeValue() {
        return attributeValue;
    }

    public long getErrorStatus() {
        return errorStatus;
    }

    public BACnetValue getExtentedDisplayData() {
        return extentedDisplayData;
    }

    public long getPriority() {
        return priority;
    }

    public long getReliability() {
        return reliability;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((alias == null) ? 0 : alias.hashCode());
        // Folds each 64-bit long into an int by XORing its high and low halves. For example, -1
        // gives 0xFFFFFFFF00000000, which casts to 0.
        result = prime * result + (int) (attributeDataType ^ (attributeDataType >>> 32));
        result = prime * result + ((attributeValue == null) ? 0 : attributeValue.hashCode());
        result = prime * result + (int) (errorStatus ^ (errorStatus >>> 32));
        result = prime * result
                + ((extentedDisplayData == null) ? 0 : extentedDisplayData.hashCode());
        result = prime * result + (int) (priority ^ (priority >>> 32));
        result = prime * result + (int) (reliability ^ (reliability >>> 32));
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
        NewValueUpdateObject other = (NewValueUpdateObject) obj;
        if (alias == null) {
            if (other.alias != null)
                return false;
        } else if (!alias.equals(other.alias))
            return false;
        if (attributeDataType != other.attributeDataType)
            return false;
        if (attributeValue == null) {
            if (other.attributeValue != null)
                return false;
        } else if (!attributeValue.equals(other.attributeValue))
            return false;
        if (errorStatus != other.errorStatus)
            return false;
        if (extentedDisplayData == null) {
            if (other.extentedDisplayData != null)
                return false;
        } else if (!extentedDisplayData.equals(other.extentedDisplayData))
            return false;
        if (priority != other.priority)
            return false;
        if (reliability != other.reliability)
            return false;
        return true;
    }

}
