/*
 * Converts an attribute's display data between a DisplayDataDetail and a tagged list of seven
 * BACnet values: data type, attribute-flag bits, label, category, two type-dependent detail fields
 * and an optional status code. The nested Encoder does the real work in decodeInternal and
 * encodeInternal, and the two static methods call its single shared INSTANCE. The three private
 * converter classes pack attribute, date and time flags into one byte and unpack them again.
 * Decoding fills in defaults for absent entries, so a detail can come back with fields set to
 * NOT_DEFINED, zero or fixed flag sets.
 */
package com.rennovio.domain.displaydata;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.BitString;
import com.rennovio.domain.AttributeDataTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the wire constants, a logger and the codec itself; the class declares no instance state.
 */
public class DisplayDataEncoder
{
    /**
     * Context tag under which the whole display-data list is read and written.
     */
    private static final short DISPLAY_DATA_TAG = 13;
    /**
     * Positions inside the value list, not tags: each constant is the index of one entry, and
     * encodeInternal relies on them running 0 to 6 in order.
     */
    private static final short DD_DATA_TYPE = 0;
    private static final short DD_PROPS = 1;
    private static final short DD_LABEL = 2;
    private static final short DD_CATEGORY = 3;
    private static final short DD_DD1 = 4;
    private static final short DD_DD2 = 5;
    /**
     * Optional last entry; it is decoded only when the list has more than six entries, and encoded
     * only when the detail has a status.
     */
    private static final short DD_ATTR_STATUS = 6;
    
    private static final Logger logger = LogManager.getLogger(DisplayDataEncoder.class);

    /**
     * Internal encoder class, providing encoding/decoding service for display data.
     */
    public static class Encoder extends BACnetEncoder<DisplayDataDetail>
    {
        /**
         * Shared by decodeDisplayData and encodeDisplayData; Encoder declares no fields, so one
         * instance serves every call.
         */
        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected DisplayDataDetail decodeInternal(BACnetReader reader) throws BACnetException {
            // Used only as the default maximum string length, so a string attribute with no first
            // detail field decodes with length 0.
            final int maxStrLen = 0;
            DisplayDataDetail displayDataDetail;
            // Indices 0 to 5 below are read without a size check, so the incoming list must have
            // at least six entries or List.get fails.
            BACnetValue value = reader.readAnyCS(DISPLAY_DATA_TAG);

            Integer attrStatus = null;
            String label = null;
            Integer category = null;
            
            // NOT_DEFINED (65535) marks a numeric field the payload did not supply or explicitly
            // sent as 65535.
            int enumSet = DisplayDataDetail.NOT_DEFINED;
            int unitsEnumSet = DisplayDataDetail.NOT_DEFINED;
            int enumSetSize = DisplayDataDetail.NOT_DEFINED;
            int displayPrecision = DisplayDataDetail.NOT_DEFINED;
            int maximumStringLength = maxStrLen;
            
            // Defaults used when the flag entries are null: no attribute flags set, and date/time
            // flags whose byte form is 0x80|0x40|0x20|0x01 = 0xE1.
            AttributeFlags flags = new AttributeFlags(false, false, false, false, false);
            DateFlags dateFlags = new DateFlags(true, true, true, false, false, false, false, true);
            TimeFlags timeFlags = new TimeFlags(true, true, true, false, false, false, false, true);

            List<BACnetValue> servicePayload = value.listValue();

            // The data type chooses how both detail fields are read below, so it is taken first.
            int dataType = (int) servicePayload.get(DD_DATA_TYPE).unsignedValue();

            BACnetValue ddProp = servicePayload.get(DD_PROPS);
            if (!ddProp.isNull())
            {
                // Only the first byte of the bit string is used; the five flags sit in its top
                // bits, e.g. 0xA0 gives writeable and prioritized.
                flags = AttributeFlagsConverter.convertToObject(ddProp.bitStringValue().getBytes()[0]);
            }

            ddProp = servicePayload.get(DD_LABEL);
            if (!ddProp.isNull())
            {
                label = ddProp.stringValue();
            }

            ddProp = servicePayload.get(DD_CATEGORY);
            if (!servicePayload.get(DD_CATEGORY).isNull())
            {
                category = (int)servicePayload.get(DD_CATEGORY).enumeratedValue();
            }

            // Meaning of the first detail field depends on the attribute data type.
            ddProp = servicePayload.get(DD_DD1);
            if (!ddProp.isNull())
            {
                // Type-specific reading of the first detail field; numeric types carry a units
                // enum set, date and time types a flag byte, enums an enum set and strings a
                // length held as text.
                switch (dataType)
                {
                case AttributeDataTypes.ULONG_DATA_TYPE:
                case AttributeDataTypes.LONG_DATA_TYPE:
                case AttributeDataTypes.FLOAT_DATA_TYPE:
                case AttributeDataTypes.DOUBLE_DATA_TYPE:
                case AttributeDataTypes.BYTE_DATA_TYPE:
                case AttributeDataTypes.SHORT_DATA_TYPE:
                case AttributeDataTypes.USHORT_DATA_TYPE:
                    // A sent value of 65535 leaves the field at its NOT_DEFINED default.
                    if (ddProp.enumeratedValue() != DisplayDataDetail.NOT_DEFINED)
                    {
                        unitsEnumSet = (int) ddProp.enumeratedValue();
                    }
                    break;

                case AttributeDataTypes.DATE_DATA_TYPE:
                    // The enumerated value is split into eight booleans by bit position, 0x80 for
                    // year down to 0x01 for blank day of week.
                    dateFlags = DateFlagsConverter.convertToObject(ddProp.enumeratedValue());
                    break;
                case AttributeDataTypes.ENUM_DATA_TYPE:
                    if (ddProp.enumeratedValue() != DisplayDataDetail.NOT_DEFINED)
                    {
                        enumSet = (int) ddProp.enumeratedValue();
                    }
                    break;
                case AttributeDataTypes.STRING_DATA_TYPE:
                    try {
                        // encodeInternal writes the length as decimal text, such as "32", so it is
                        // parsed back from the value's string form; non-numeric text is logged and
                        // turned into a BACnetException.
                        maximumStringLength = Integer.parseInt(ddProp.toString());
                    } catch (NumberFormatException e) {
                        final String message = "Maximum string length is not a number: " + ddProp.stringValue();
                        logger.debug(message);
                        throw new BACnetException(message, e);
                    }
                    break;
                case AttributeDataTypes.TIME_DATA_TYPE:
                    timeFlags = TimeFlagsConverter.convertToObject(ddProp.enumeratedValue());
                    break;
                default:
                    // A non-null first detail field for any other data type is rejected, while a
                    // null one for such a type passes because this switch is skipped.
                    throw new BACnetException("Unexpected data in display data inside value update message.");
                }
            }

            ddProp = servicePayload.get(DD_DD2);
            if (!ddProp.isNull())
            {
                // A 65535 second detail field is ignored for every type, keeping the NOT_DEFINED
                // default.
                if (ddProp.enumeratedValue() != DisplayDataDetail.NOT_DEFINED)
                {
                    // Only float and double carry display precision and only enums carry an
                    // enum-set size; any other type ignores this field.
                    switch (dataType)
                    {
                    case AttributeDataTypes.FLOAT_DATA_TYPE:
                        //$FALL-THROUGH$
                    case AttributeDataTypes.DOUBLE_DATA_TYPE:
                        displayPrecision = (int) ddProp.enumeratedValue();
                        break;
                    case AttributeDataTypes.ENUM_DATA_TYPE:
                        enumSetSize = (int) ddProp.enumeratedValue();
                        break;
                    default:
                        break;
                    }
                }
            }

            // Check attribute status code.
            if (servicePayload.size() > 6) {
                // Checking the size first lets older six-entry payloads decode with a null status
                // instead of failing.
                ddProp = servicePayload.get(DD_ATTR_STATUS);
                if (!ddProp.isNull())
                {
                    attrStatus = (int) ddProp.enumeratedValue();
                }
            }
            
            // Fields not set above keep the defaults chosen at the top of this method.
            displayDataDetail = new DisplayDataDetail(dataType, flags, label, category, dateFlags, timeFlags, unitsEnumSet, enumSet, maximumStringLength, displayPrecision, enumSetSize, attrStatus);

            return displayDataDetail;
        }


        /**
         * Builds the same seven-position list that decodeInternal reads, substituting the same
         * default flag sets for null flag objects.
         */
        @Override
        protected void encodeInternal(DisplayDataDetail dataObject, BACnetWriter writer) {
            AttributeFlags flags = new AttributeFlags(false, false, false, false, false);
            DateFlags dateFlags = new DateFlags(true, true, true, false, false, false, false, true);
            TimeFlags timeFlags = new TimeFlags(true, true, true, false, false, false, false, true);

            // Entries are added with explicit indices, but ArrayList.add(int, E) throws if the
            // index exceeds the current size, so every add below must happen in index order.
            List<BACnetValue> servicePayload = new ArrayList<>();

            // The data type is always written as an unsigned value, as the decoder reads it
            // unconditionally.
            servicePayload.add(DD_DATA_TYPE, BACnetValue.fromUnsigned(dataObject.getAttributeDataType()));

            if (dataObject.getAttributeFlags() != null)
            {
                flags = dataObject.getAttributeFlags();
            }
            // Flags are packed into one byte, e.g. writeable plus configurable gives 0xC0; null
            // flags encode as 0x00.
            servicePayload.add(DD_PROPS, BACnetValue.fromBitString(new BitString(3, (byte)(AttributeFlagsConverter.convertToFlags(flags)))));

            // An empty label is sent as null, so it decodes back as a null name rather than an
            // empty string.
            if (dataObject.getAttributeName() != null && !dataObject.getAttributeName().isEmpty())
            {
                servicePayload.add(DD_LABEL, BACnetValue.fromString(dataObject.getAttributeName()));
            }
            else
            {
                servicePayload.add(DD_LABEL, BACnetValue.fromNull());
            }

            // Category is sent as an enumerated value or null; the decoder casts it back to
            // Integer.
            if (dataObject.getCategory() != null)
            {
                servicePayload.add(DD_CATEGORY, BACnetValue.fromEnumerated(dataObject.getCategory()));
            }
            else
            {
                servicePayload.add(DD_CATEGORY, BACnetValue.fromNull());
            }


            // Mirrors the decoder's first-detail switch so each type's field round-trips; a
            // NOT_DEFINED units or enum set is sent as 65535 and read back as NOT_DEFINED.
            switch(dataObject.getAttributeDataType())
            {
            case AttributeDataTypes.ULONG_DATA_TYPE:
                //$FALL-THROUGH$
            case AttributeDataTypes.LONG_DATA_TYPE:
                //$FALL-THROUGH$
            case AttributeDataTypes.FLOAT_DATA_TYPE:
                //$FALL-THROUGH$
            case AttributeDataTypes.DOUBLE_DATA_TYPE:
                //$FALL-THROUGH$
            case AttributeDataTypes.BYTE_DATA_TYPE:
                // $FALL-THROUGH$
            case AttributeDataTypes.SHORT_DATA_TYPE:
                //$FALL-THROUGH$
            case AttributeDataTypes.USHORT_DATA_TYPE:
                servicePayload.add(DD_DD1, BACnetValue.fromEnumerated(dataObject.getUnitsEnumSet()));
                break;
            case AttributeDataTypes.DATE_DATA_TYPE:
                if (dataObject.getDateFlags() != null)
                {
                    dateFlags = dataObject.getDateFlags();
                }
                servicePayload.add(DD_DD1, BACnetValue.fromEnumerated(DateFlagsConverter.convertToFlags(dateFlags)));
                break;

            case AttributeDataTypes.ENUM_DATA_TYPE:
                servicePayload.add(DD_DD1, BACnetValue.fromEnumerated(dataObject.getEnumSet()));
                break;
            case AttributeDataTypes.STRING_DATA_TYPE:
                // Written as decimal text because the decoder parses this entry from its string
                // form.
                servicePayload.add(DD_DD1, BACnetValue.fromString(String.valueOf(dataObject.getMaximumStringLength())));
                break;
                case AttributeDataTypes.TIME_DATA_TYPE:
                {

                    if (dataObject.getTimeFlags() != null)
                    {
                        timeFlags = dataObject.getTimeFlags();
                    }
                    servicePayload.add(DD_DD1, BACnetValue.fromEnumerated(TimeFlagsConverter.convertToFlags(timeFlags)));
                    break;
                }
            // Other types send null here, which the decoder skips, avoiding its unexpected-data
            // exception.
            default:
                servicePayload.add(DD_DD1, BACnetValue.fromNull());
                break;
            }

            // Precision for float and double, enum-set size for enums, null for every other type,
            // matching the decoder's second switch.
            switch(dataObject.getAttributeDataType())
            {
            case AttributeDataTypes.FLOAT_DATA_TYPE:
                //$FALL-THROUGH$
            case AttributeDataTypes.DOUBLE_DATA_TYPE:
                servicePayload.add(DD_DD2, BACnetValue.fromEnumerated(dataObject.getDisplayPrecision()));
                break;

            case AttributeDataTypes.ENUM_DATA_TYPE:
                servicePayload.add(DD_DD2, BACnetValue.fromEnumerated(dataObject.getEnumSetSize()));
                break;

            default:
                servicePayload.add(DD_DD2, BACnetValue.fromNull());
                break;
            }

            // Add attribute status code.
            if (dataObject.getAttributeStatus() != null)
            {
                // Omitted entirely when null, giving a six-entry list that the decoder's size
                // check accepts.
                servicePayload.add(DD_ATTR_STATUS, BACnetValue.fromEnumerated(dataObject.getAttributeStatus()));
            }

            // The whole list is wrapped under the display-data tag that decodeInternal expects.
            writer.writeAnyCS(DISPLAY_DATA_TAG, BACnetValue.fromList(servicePayload));
        }
    }

    /**
     * Decodes raw bag content to a display data object.
     * @param payload Payload to decode.
     * @return Decoded bag content as a display data object.
     * @throws BACnetException Unable to decode content for display data object.
     */
    public static DisplayDataDetail decodeDisplayData(BACnetReader payload) throws BACnetException {
        // Reads one display-data list from the reader and throws BACnetException for unknown types
        // with detail data or a non-numeric string length.
        return Encoder.INSTANCE.decodeInternal(payload);
    }

    /**
     * Encodes display data object as a bag.
     * @param dataObject Display data object to encode.
     * @param writer Bag content where the encoded data will be written to.
     */
    public static void encodeDisplayData(DisplayDataDetail dataObject, BACnetWriter writer) {
        // Appends the encoded list to the writer; the detail must not be null.
        Encoder.INSTANCE.encodeInternal(dataObject, writer);
    }

    /**
     * Maps the five AttributeFlags to the top five bits of a byte; the low three bits are neither
     * set nor read.
     */
    private static class AttributeFlagsConverter
    {
        private static final short BITMASK_NONE = 0x00;
        private static final short BITMASK_WRITEABLE = 0x80;
        private static final short BITMASK_CONFIGURABLE = 0x40;
        private static final short BITMASK_PRIORITIZED = 0x20;
        private static final short BITMASK_VALUENOTREQUIRED = 0x10;
        private static final short BITMASK_PMIREFRESH = 0x08;

        /**
         * ORs in the mask of each true flag; for example writeable and pmiRefresh give 0x80|0x08 =
         * 0x88.
         */
        public static long convertToFlags(AttributeFlags flags)
        {
            long bitString = BITMASK_NONE;
            bitString |= flags.isWriteable() ? BITMASK_WRITEABLE : BITMASK_NONE;
            bitString |= flags.isConfigurable() ? BITMASK_CONFIGURABLE : BITMASK_NONE;
            bitString |= flags.isPrioritized() ? BITMASK_PRIORITIZED : BITMASK_NONE;
            bitString |= flags.isValueNotRequired() ? BITMASK_VALUENOTREQUIRED : BITMASK_NONE;
            bitString |= flags.isPmiRefresh() ? BITMASK_PMIREFRESH : BITMASK_NONE;
            // Every mask fits in eight bits, so the result is one byte wide.
            return bitString & 0xFF;
        }

        /**
         * Each flag is true when its own bit is set, and other bits are ignored, so 0x88 gives
         * back writeable and pmiRefresh only.
         */
        public static AttributeFlags convertToObject(final long bitString)
        {
            return new AttributeFlags((bitString & BITMASK_WRITEABLE) == BITMASK_WRITEABLE,
                                      (bitString & BITMASK_CONFIGURABLE) == BITMASK_CONFIGURABLE,
                                      (bitString & BITMASK_PRIORITIZED) == BITMASK_PRIORITIZED,
                                      (bitString & BITMASK_VALUENOTREQUIRED) == BITMASK_VALUENOTREQUIRED,
                                      (bitString & BITMASK_PMIREFRESH) == BITMASK_PMIREFRESH);
        }
    }

    /**
     * Packs eight DateFlags into one byte: display bits in the high nibble, allow-blank bits in
     * the low nibble, in constructor order.
     */
    private static class DateFlagsConverter
    {
        private static final short BITMASK_NONE = 0x00;
        private static final short BITMASK_DISPLAY_YEAR = 0x80;
        private static final short BITMASK_DISPLAY_MONTH = 0x40;
        private static final short BITMASK_DISPLAY_DAY_MONTH = 0x20;
        private static final short BITMASK_DISPLAY_DAY_WEEK = 0x10;
        private static final short BITMASK_ALLOW_BLANK_YEAR = 0x08;
        private static final short BITMASK_ALLOW_BLANK_MONTH = 0x04;
        private static final short BITMASK_ALLOW_BLANK_DAY_MONTH = 0x02;
        private static final short BITMASK_ALLOW_BLANK_DAY_WEEK = 0x01;

        /**
         * The default date flags (year, month, day of month shown, blank day of week allowed)
         * become 0xE1.
         */
        public static long convertToFlags(DateFlags dateFlags) {
            long dateFlagsBitString = BITMASK_NONE;
            dateFlagsBitString |= dateFlags.isDisplayYear()? BITMASK_DISPLAY_YEAR : BITMASK_NONE ;
            dateFlagsBitString |= dateFlags.isDisplayMonth()? BITMASK_DISPLAY_MONTH : BITMASK_NONE;
            dateFlagsBitString |= dateFlags.isDisplayDayMonth()? BITMASK_DISPLAY_DAY_MONTH : BITMASK_NONE;
            dateFlagsBitString |= dateFlags.isDisplayDayWeek()? BITMASK_DISPLAY_DAY_WEEK : BITMASK_NONE;
            dateFlagsBitString |= dateFlags.isAllowBlankYear()? BITMASK_ALLOW_BLANK_YEAR : BITMASK_NONE;
            dateFlagsBitString |= dateFlags.isAllowBlankMonth()? BITMASK_ALLOW_BLANK_MONTH : BITMASK_NONE;
            dateFlagsBitString |= dateFlags.isAllowBlankDayMonth()? BITMASK_ALLOW_BLANK_DAY_MONTH : BITMASK_NONE;
            dateFlagsBitString |= dateFlags.isAllowBlankDayWeek()? BITMASK_ALLOW_BLANK_DAY_WEEK : BITMASK_NONE;

            return dateFlagsBitString & 0xFF;
        }

        /**
         * Bits are tested in the DateFlags constructor's parameter order, 0x80 first down to 0x01.
         */
        public static DateFlags convertToObject(final long dateFlag)
        {
            return new DateFlags((dateFlag & BITMASK_DISPLAY_YEAR) == BITMASK_DISPLAY_YEAR,
                                      (dateFlag & BITMASK_DISPLAY_MONTH) == BITMASK_DISPLAY_MONTH,
                                      (dateFlag & BITMASK_DISPLAY_DAY_MONTH) == BITMASK_DISPLAY_DAY_MONTH,
                                      (dateFlag & BITMASK_DISPLAY_DAY_WEEK) == BITMASK_DISPLAY_DAY_WEEK,
                                      (dateFlag & BITMASK_ALLOW_BLANK_YEAR) == BITMASK_ALLOW_BLANK_YEAR,
                                      (dateFlag & BITMASK_ALLOW_BLANK_MONTH) == BITMASK_ALLOW_BLANK_MONTH,
                                      (dateFlag & BITMASK_ALLOW_BLANK_DAY_MONTH) == BITMASK_ALLOW_BLANK_DAY_MONTH,
                                      (dateFlag & BITMASK_ALLOW_BLANK_DAY_WEEK) == BITMASK_ALLOW_BLANK_DAY_WEEK);
        }
    }

    /**
     * Converts flagging information for time fields.
     */
    private static class TimeFlagsConverter
    {
        /**
         * Same bit layout as the date converter, with hour, minute, seconds and fractional seconds
         * taking the year, month, day-of-month and day-of-week places.
         */
        private static final short BITMASK_NONE = 0x00;
        private static final short BITMASK_DISPLAY_HOUR = 0x80;
        private static final short BITMASK_DISPLAY_MINUTE = 0x40;
        private static final short BITMASK_DISPLAY_SECONDS = 0x20;
        private static final short BITMASK_DISPLAY_FRACT_SECONDS = 0x10;
        private static final short BITMASK_ALLOW_BLANK_HOUR = 0x08;
        private static final short BITMASK_ALLOW_BLANK_MINUTE = 0x04;
        private static final short BITMASK_ALLOW_BLANK_SECONDS = 0x02;
        private static final short BITMASK_ALLOW_BLANK_FRACT_SECONDS = 0x01;


        /**
         * Each true flag ORs in its mask; hour, minute and seconds displayed with blank fractional
         * seconds allowed give 0xE1.
         */
        public static long convertToFlags(TimeFlags timeFlags) {
            long timeFlagsBitString = BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isDisplayHour()? BITMASK_DISPLAY_HOUR : BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isDisplayMinutes()? BITMASK_DISPLAY_MINUTE : BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isDisplaySeconds()? BITMASK_DISPLAY_SECONDS : BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isDisplayFractionSeconds()? BITMASK_DISPLAY_FRACT_SECONDS : BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isAllowBlankHour()? BITMASK_ALLOW_BLANK_HOUR : BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isAllowBlankMinutes()? BITMASK_ALLOW_BLANK_MINUTE : BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isAllowBlankSeconds()? BITMASK_ALLOW_BLANK_SECONDS : BITMASK_NONE;
            timeFlagsBitString |= timeFlags.isAllowBlankFractionSeconds()? BITMASK_ALLOW_BLANK_FRACT_SECONDS : BITMASK_NONE;

            return timeFlagsBitString & 0xFF;
        }

        /**
         * The parameter is named dateFlag but holds the time flag byte; bits map to the TimeFlags
         * constructor in order from 0x80 to 0x01.
         */
        public static TimeFlags convertToObject(final long dateFlag)
        {
            return new TimeFlags((dateFlag & BITMASK_DISPLAY_HOUR) == BITMASK_DISPLAY_HOUR,
                                 (dateFlag & BITMASK_DISPLAY_MINUTE) == BITMASK_DISPLAY_MINUTE,
                                 (dateFlag & BITMASK_DISPLAY_SECONDS) == BITMASK_DISPLAY_SECONDS,
                                 (dateFlag & BITMASK_DISPLAY_FRACT_SECONDS) == BITMASK_DISPLAY_FRACT_SECONDS,
                                 (dateFlag & BITMASK_ALLOW_BLANK_HOUR) == BITMASK_ALLOW_BLANK_HOUR,
                                 (dateFlag & BITMASK_ALLOW_BLANK_MINUTE) == BITMASK_ALLOW_BLANK_MINUTE,
                                 (dateFlag & BITMASK_ALLOW_BLANK_SECONDS) == BITMASK_ALLOW_BLANK_SECONDS,
                                 (dateFlag & BITMASK_ALLOW_BLANK_FRACT_SECONDS) == BITMASK_ALLOW_BLANK_FRACT_SECONDS);
        }
    }
}
