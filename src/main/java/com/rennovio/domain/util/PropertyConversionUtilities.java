/*
 * Turns one BACnet value and its optional display details into a domain Property.
 * convertToProperty is the entry point. It reads the category from the display details and calls
 * correctDataType to pick a target type. It then dispatches to a per-type converter that builds a
 * Data, attaches a descriptor from UniquePropertyConversionUtilities, and fills status, priority,
 * reliability, label and flags. Struct categories go through convertFromDataTypeStruct to the
 * version, host-name-or-IP and date-time builders, and address arrays must hold 4 or 6 octets.
 * Every method is static and no state is shared apart from the logger and constants.
 */
package com.rennovio.domain.util;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.domain.AttributeDataTypes;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Date;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Oid;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.displaydata.DisplayDataDetail;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.type.DataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * This class is used to convert from BACnet data to Domain (property) data.
 *
 *
 */
public class PropertyConversionUtilities {

    /**
     * Status written in place of the value index in three cases: an attribute reference, or an
     * array or struct conversion at index 0 that falls back to a string; only convertToProperty
     * uses it.
     */
    private static final int INVALID_DATA_TYPE = 33289;
    private static final Logger logger = LogManager.getLogger(PropertyConversionUtilities.class);
    /**
     * Field value that dateTimeToJCIString prints as "*". Each field is masked with 0xFF before
     * the comparison, so a field read as -1 also matches 255.
     */
    final static short NO_DATE_VALUE = 0xff;
    /**
     * Anchored at both ends, with exactly two dot-separated groups of one to three digits. "2.15"
     * matches with groups 2 and 15, while "2.15.1" and "1234.5" do not match.
     */
    private static final Pattern PATTERN_VERSION = Pattern.compile("^(\\d?\\d?\\d)\\.(\\d?\\d?\\d)$");

    /**
     * Wraps the double reading unchanged; no NaN or infinity filtering is done on this path.
     */
    protected static Data convertFromDataTypeDouble(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        DoublePointer doublePtr = new DoublePointer(new Double(rawData.doubleValue()));
        data.setDoubleVal(doublePtr);
        return data;
    }

    protected static Data convertFromDataTypeFloat(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        float fltVal = rawData.realValue();
        // NaN and both infinities are replaced by 0 before boxing, so a Float.NaN reading reaches
        // the domain as 0.0.
        if (Float.isInfinite(fltVal) || Float.isNaN(fltVal)) {
            fltVal = 0;
        }
        FloatPointer floatPtr = new FloatPointer(Float.valueOf(fltVal));
        data.setFloatVal(floatPtr);
        return data;
    }

    protected static Data convertFromDataTypeLong(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        // Keeps the signed reading at its full 64-bit width.
        LongPointer longPtr = new LongPointer(Long.valueOf(rawData.signedValue()));
        data.setLongVal(longPtr);
        return data;
    }

    protected static Data convertFromDataTypeShort(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        // The cast keeps only the low 16 bits of the signed reading, so a reading of 40000 is
        // stored as -25536.
        ShortPointer shortPtr = new ShortPointer(new Short((short) rawData.signedValue()));
        data.setShortVal(shortPtr);
        return data;
    }

    protected static Data convertFromDataTypeStruct(com.rennovio.bacnet.BACnetValue rawData, Integer category, int subIndex) {
        Data p = new Data();
        // Only index 0 with a known category yields a struct. A nonzero subIndex or a null
        // category gives an empty string, which convertToProperty at index 0 turns into the
        // INVALID_DATA_TYPE status. A category not listed below returns a Data with nothing set.
        // The null test must come first because the later comparisons unbox category.
        if (subIndex != 0 || category == null) {
            p.setString(new DomainString(""));
        } else if (category == DataType.VERSION_CATEGORY) {
            convertFromDataTypeStructVersion(rawData, p);
        } else if (category == DataType.HOSTNAME_OR_IP_ADDR_CATEGORY) {
            convertFromDataTypeStructHostNameOrIP(rawData, p);
        } else if (category == DataType.BACNET_DATE_TIME_CATEGORY || category == DataType.BACNET_DATE_TIME_PATTERN_CATEGORY) {
            convertFromDataTypeStructBACnetDateTime(rawData, p);
        } else if (category == DataType.FILE_CATEGORY) {
            p.setString(new DomainString(""));
        }
        return p;
    }

    protected static void convertFromDataTypeStructBACnetDateTime(com.rennovio.bacnet.BACnetValue rawData, Data data) {
        // Always produces two elements, date first and time second. A part missing from the list
        // stays an empty element, and if several dates or times appear the last of each kind wins.
        // A non-list value is only logged and still yields the two empty elements.
        Collection<StructElement> elements = new ArrayList<>();
        StructElement dateElement = new StructElement();
        StructElement timeElement = new StructElement();
        if (rawData.isList()) {
            for (BACnetValue value : rawData.listValue()) {
                if (value.isDate()) {
                    Date d = new Date();
                    d.setDate(dateTimeToJCIString(value));
                    dateElement.setDate(d);
                } else if (value.isTime()) {
                    Time t = new Time();
                    t.setTime(dateTimeToJCIString(value));
                    timeElement.setTime(t);
                }
            }
        } else {
            logger.error("BACNET_DATE_TIME_CATEGORY detected - value type is not a list - need to verify and implement.");
        }
        elements.add(dateElement);
        elements.add(timeElement);
        Struct struct = new Struct();
        struct.setStructElement(elements);
        data.setStruct(struct);
    }

    /**
     * This method parses a "major.minor" version string of the BACnet value
     * into a Struct data type for the DS domain, with one unsigned byte
     * element per version part.
     *
     * @param rawData the value holding the version string
     * @param data the response data passed to calling method
     */
    protected static void convertFromDataTypeStructVersion(com.rennovio.bacnet.BACnetValue rawData, Data data) {
        // find() on a pattern anchored at both ends succeeds only when the whole string has the
        // "major.minor" form.
        Matcher parse = PATTERN_VERSION.matcher(rawData.stringValue());
        // On no match the method returns without touching data, so convertFromDataTypeStruct hands
        // back a Data with no struct.
        if (!parse.find() || parse.groupCount() <= 0) {
            return;
        }

        Collection<StructElement> elements = new ArrayList<>();
        for (int i = 1; i <= parse.groupCount(); ++i) {
            StructElement element = new StructElement();
            // Each group is one to three digits, so parseInt always succeeds and yields 0 to 999.
            // For "10.4" the elements are 10 then 4, in group order.
            element.setUnsignedByte(new IntegerPointer(Integer.valueOf(Integer.parseInt(parse.group(i)))));
            elements.add(element);
        }

        // create struct
        Struct struct = new Struct();
        struct.setStructElement(elements);
        data.setStruct(struct);
    }

    protected static void convertFromDataTypeStructHostNameOrIP(com.rennovio.bacnet.BACnetValue rawData, Data data) {
        // Builds a two-element struct in the order string, then address array. The string defaults
        // to empty, and the array element is set only when a nested list is found. A non-list raw
        // value keeps both defaults.
        Struct struct = new Struct();
        Collection<StructElement> elements = new ArrayList<>();
        StructElement listElem = new StructElement();
        StructElement stringElem = new StructElement();
        elements.add(stringElem);
        elements.add(listElem);
        struct.setStructElement(elements);
        stringElem.setString("");
        if (rawData.isList()) {
            for (BACnetValue value : rawData.listValue()) {
                if (value.isList()) {
                    // even though we're going to create an array [String, Array],
                    // the conversion method will return an array of unsigned ints.
                    // Therefore, pull out the array ref from the Data obj to
                    // get to the elements we want.
                    listElem.setArray(PropertyConversionUtilities.convertFromMACOrIPAddressArray(value, 12, 0).getArray());
                } else if (value.isString()) {
                    stringElem.setString(value.stringValue());
                }
            }
        }

        data.setStruct(struct);
    }

    protected static Data convertFromDataTypeULong(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        // Stores the unsigned reading as a long in the unsigned-long slot.
        LongPointer longPtr = new LongPointer(Long.valueOf(rawData.unsignedValue()));
        data.setUnsignedLong(longPtr);
        return data;
    }

    protected static Data convertFromDataTypeUShort(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        // The unsigned reading is narrowed to int, keeping its low 32 bits, and stored in the
        // unsigned-short slot with no range check.
        IntegerPointer ptr = new IntegerPointer(Integer.valueOf((int) rawData.unsignedValue()));
        data.setUnsignedShort(ptr);
        return data;
    }

    protected static Data convertFromDataTypeUInt(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        // Same narrowing as the unsigned-short path, but the value goes into the unsigned-byte
        // slot; convertToProperty uses this for the byte type.
        IntegerPointer intPtr = new IntegerPointer(Integer.valueOf((int) rawData.unsignedValue()));
        data.setUnsignedByte(intPtr);
        return data;
    }

    /**
     * This method converts a MAC or IP Address raw data into a JCI DMS
     * representation.
     *
     * @param rawData This is raw data from the BASC device.
     * @param category Data category for the property
     * @param subIndex The BACnet array index
     * @return The MAC or IP Address converted for JCI DMS
     */
    protected static Data convertFromMACOrIPAddressArray(com.rennovio.bacnet.BACnetValue rawData, Integer category, int subIndex) {
        Data data = new Data();
        // As in the struct converter, a nonzero index or null category gives an empty string
        // instead of an array. A non-list raw value returns a Data with nothing set.
        if (subIndex != 0 || null == category) {
            data.setString(new DomainString(""));
        } else if (rawData.isList()) {
            // A list of any length other than 4 or 6 throws IllegalArgumentException, and
            // convertToProperty lets it propagate.
            if (!isArraySizeValidForMACorIP(rawData.listValue().size())) {
                throw new IllegalArgumentException("MAC or IP address arrays must contain four or six values.");
            }
            com.rennovio.domain.core.ValueList unsignedValueList = new com.rennovio.domain.core.ValueList();
            int index = 0;
            // The array is sized from the list length before the loop, and index advances only for
            // unsigned or string entries.
            IntegerPointer[] unsignedArray = new IntegerPointer[rawData.listValue().size()];
            unsignedValueList.setUnsignedByte(unsignedArray);

            for (BACnetValue value : rawData.listValue()) {
                // Unsigned entries are narrowed to int, and every other entry goes through
                // parseInt on its stringValue, so a non-numeric string throws
                // NumberFormatException. "192" gives 192, while "256" becomes -1 on the next line.
                int val = ((value.isUnsigned()) ? (int) value.unsignedValue() : Integer.parseInt(value.stringValue()));
                if (val < 0 || val > 255) {
                    val = -1; // out-of-range octets are marked invalid
                }
                if (value.isUnsigned() || value.isString()) {
                    unsignedArray[index++] = new IntegerPointer(Integer.valueOf(val));
                }
            }
            data.setArray(unsignedValueList);
        }
        return data;
    }

    protected static Data convertFromDataTypeObjectReferenceList(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        // Only the first element of a list value is used; its string form is stored both as the
        // string and as the object reference. A non-list value returns an empty Data.
        if (rawData.isList()) {
            BACnetValue item = rawData.listValue().get(0);
            DomainString str = new DomainString(item.stringValue());
            data.setString(str);
            data.setObjref(str.getString());
        }

        return data;
    }

    /**
     * This is the worker method used to gather the given data and apply to the
     * DMS (JCI) domain model.
     *
     * @param displayDataDetail the display details of the attribute, may be null
     * @param rawData the BACnet value, may be null
     * @param BACnetDataType the BACnet data type of the value
     * @param BACnetPropertyID the property id
     * @param attributeValuePriotity the priority, may be null
     * @param attributeValueReliability the reliability, may be null
     * @param attributeValueIndex the attribute value index
     * @return the converted property
     */
    public static Property convertToProperty(DisplayDataDetail displayDataDetail, com.rennovio.bacnet.BACnetValue rawData, int BACnetDataType,
            long BACnetPropertyID, Long attributeValuePriotity, Long attributeValueReliability, int attributeValueIndex) {

        Property newValue = new Property();
        // The category comes only from the display details; without them every category rule, here
        // and in correctDataType, is skipped.
        Integer category = (displayDataDetail != null) ? displayDataDetail.getCategory() : null;
        int dataType = 0;
        // For a null or BACnet-null value correctDataType is not called and dataType stays 0, and
        // the switch dispatches on that 0. Calling it only for real values lets the per-type cases
        // read rawData.
        if (rawData != null && !rawData.isNull()) {
            dataType = correctDataType(category, BACnetDataType, attributeValueIndex, displayDataDetail);
        }
        // Status defaults to the value index. Only the array, struct and attribute-reference
        // branches replace it, with INVALID_DATA_TYPE.
        int status = attributeValueIndex;
        // Several cases replace this object with the converter's own Data. That is why
        // convertUniqueProp is applied after the converter returns in those cases.
        Data data = new Data();
        switch (dataType) {
            // unsupported data type or missing value: report an empty value
            case AttributeDataTypes.NONE_DATA_TYPE:
                // Schedule values at index 0 get an explicit nil short instead of an empty string.
                // For example, a schedule-values attribute whose declared type differs from its
                // BACnet type at index 0 reaches here as NONE. The null test guards the unboxing
                // of category in the comparison.
                if (category != null && attributeValueIndex == 0 && category == DataType.SCHEDULE_VALUES_CATEGORY) {
                    ShortPointer shortPointer = new ShortPointer();
                    shortPointer.setValue(null);
                    shortPointer.setNil(true);
                    data.setShortVal(shortPointer);
                } else {
                    data.setString("");
                }
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.BOOL_DATA_TYPE:
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                // The boolean is read directly from rawData, with no helper converter.
                data.setBooleanVal(rawData.booleanValue());
                break;
            case AttributeDataTypes.ULONG_DATA_TYPE:
                data = convertFromDataTypeULong(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.LONG_DATA_TYPE:
                data = convertFromDataTypeLong(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.FLOAT_DATA_TYPE:
                data = convertFromDataTypeFloat(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.DOUBLE_DATA_TYPE:
                data = convertFromDataTypeDouble(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.STRING_DATA_TYPE:
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                data.setString(rawData.stringValue());
                break;
            case AttributeDataTypes.ENUM_DATA_TYPE:
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                com.rennovio.domain.core.Enum enumdata = new com.rennovio.domain.core.Enum();
                // The enum content is the value's toString() text, not a numeric reading.
                enumdata.setContent(rawData.toString());
                data.setEnum(enumdata);
                break;
            case AttributeDataTypes.DATE_DATA_TYPE:
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                Date dateData = new Date();
                // The date and time cases use dateTimeToJCIString, which throws
                // IllegalArgumentException if the value is neither a date nor a time.
                dateData.setDate(dateTimeToJCIString(rawData));
                data.setDate(dateData);
                break;
            case AttributeDataTypes.TIME_DATA_TYPE:
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                Time timeData = new Time();
                timeData.setTime(dateTimeToJCIString(rawData));
                data.setTime(timeData);
                break;
            case AttributeDataTypes.BYTE_DATA_TYPE:
                data = convertFromDataTypeUInt(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.SHORT_DATA_TYPE:
                data = convertFromDataTypeShort(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.USHORT_DATA_TYPE:
                data = convertFromDataTypeUShort(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.OID_DATA_TYPE:
                // The OID and list-of cases do not call convertUniqueProp here; the list-of
                // converter attaches its own descriptor on its non-empty path.
                Oid oid = new Oid();
                oid.setOid(rawData.stringValue());
                data.setOid(oid);
                break;
            case AttributeDataTypes.LISTOF_DATA_TYPE:
                data = convertFromDataTypeListOf(rawData);
                break;
            case AttributeDataTypes.ARRAY_DATA_TYPE:
                data = convertFromMACOrIPAddressArray(rawData, category, attributeValueIndex);
                // The array and struct cases pass the corrected dataType to convertUniqueProp,
                // while the other cases pass the original BACnet type.
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(dataType, rawData, displayDataDetail));
                // a string result at index 0 marks the response as indirect
                if (data.getDataTypeAsNumeric() == AttributeDataTypes.STRING_DATA_TYPE && attributeValueIndex == 0) {
                    status = INVALID_DATA_TYPE;
                }
                break;
            case AttributeDataTypes.STRUCT_DATA_TYPE:
                data = convertFromDataTypeStruct(rawData, category, attributeValueIndex);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(dataType, rawData, displayDataDetail));
                // a string result at index 0 marks the response as indirect
                if (data.getDataTypeAsNumeric() == AttributeDataTypes.STRING_DATA_TYPE && attributeValueIndex == 0) {
                    status = INVALID_DATA_TYPE;
                }
                break;
            case AttributeDataTypes.OBJECT_REFERENCE_DATA_TYPE:
                data = convertFromDataTypeObjectReferenceList(rawData);
                data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(BACnetDataType, rawData, displayDataDetail));
                break;
            case AttributeDataTypes.ATTRIBUTE_REFERENCE_DATA_TYPE:
                status = INVALID_DATA_TYPE;
                // indirectly supported -- nothing to add to data object
                logger.debug("PropertyConversionUtilities.convertToProperty - Indirectly supported (Attribute Reference Data Type): " + dataType);
                break;
            default:
                // An unhandled type still yields a Property, carrying the empty Data and the
                // unchanged status.
                logger.error("PropertyConversionUtilities.convertToProperty - Unsupported Data Type: " + dataType);
        }

        // The property id is narrowed from long to int.
        newValue.setId((int) BACnetPropertyID);
        newValue.setStatus(new Integer(status));
        if (displayDataDetail != null) {
            newValue.setDStatus(displayDataDetail.getAttributeStatus());
        }
        // A null priority or reliability becomes 0; otherwise the long is narrowed with intValue.
        newValue.setPriority((attributeValuePriotity == null) ? 0 : new Integer(
                attributeValuePriotity.intValue()));
        newValue.setReliability((attributeValueReliability == null) ? 0 : new Integer(
                attributeValueReliability.intValue()));
        newValue.setData(data);
        // The label and the flag setters below fall back to null or false when no display details
        // were given.
        newValue.setLabel((null != displayDataDetail) ? displayDataDetail.getAttributeName() : null);

        newValue.setC((null != displayDataDetail) ? displayDataDetail.getAttributeFlags().isConfigurable() : false);

        if (data.getUniqueProp() != null
                && (data.getUniqueProp().getCategory() == DataType.IP_ADDRESS_CATEGORY
                || data.getUniqueProp().getCategory() == DataType.MAC_ADDRESS_CATEGORY)) {
            // IP/MAC address properties always get F set
            newValue.setF(true);
        } else {
            newValue.setF((null != displayDataDetail) ? displayDataDetail.getAttributeFlags().isPmiRefresh() : false);
        }

        newValue.setN((null != displayDataDetail) ? displayDataDetail.getAttributeFlags().isValueNotRequired() : false);
        newValue.setW((null != displayDataDetail) ? displayDataDetail.getAttributeFlags().isWriteable() : false);
        newValue.setZ((null != displayDataDetail) ? displayDataDetail.getAttributeFlags().isPrioritized() : false);


        return newValue;
    }

    /**
     * This method converts a BACnet listOf data type into the DMS
     * representation.
     *
     * @param rawData The BACnet data value
     * @return The BACnet listOf data type converted
     */
    protected static Data convertFromDataTypeListOf(com.rennovio.bacnet.BACnetValue rawData) {
        Data data = new Data();
        // A non-list raw value returns an empty Data with no list and no descriptor.
        if (rawData.isList()) {
            List<com.rennovio.bacnet.BACnetValue> value = rawData.listValue();
            com.rennovio.domain.core.ValueList valueList = new com.rennovio.domain.core.ValueList();
            // A null or empty list gives a ValueList marked nil with 1 and returns before the
            // descriptor is attached.
            if (null == value || value.isEmpty()) {
                valueList.setNil(1);
                data.setListof(valueList);
                return data;
            }
            // The struct array matches the input length and index advances for every element. Slot
            // i therefore always matches input element i, and an unrecognized element leaves its
            // slot null.
            Struct[] listOf = new Struct[value.size()];

            int index = 0;
            boolean logError = false;
            for (BACnetValue subValue : value) {
                // Nested lists become string-plus-unsigned structs and enumerated values become
                // single-long structs.
                if (subValue.isList()) {
                    listOf[index] = getStringAndUnsignedStruct(subValue);
                } else if (subValue.isEnumerated()) {
                    listOf[index] = getEnumeratedStruct(subValue);
                } else if (!logError) {
                    logger.error("Unexpected BACnet value ( " + subValue.getTagString() + ") in ListOf sent via data refresh.");
                    logger.error(value.toArray());
                    logError = true;
                }
                index++;
            }

            valueList.setStruct(listOf);
            data.setListof(valueList);
            data.setUniqueProp(UniquePropertyConversionUtilities.convertUniqueProp(22, null, null));
        }

        return data;
    }

    /**
     * This utility method is used to convert the value into a DMS representation of
     * a String structure and unsigned Long structure.
     *
     * @param value the source value to be converted
     * @return the converted value
     */
    private static Struct getStringAndUnsignedStruct(com.rennovio.bacnet.BACnetValue value) {
        Struct struct = new Struct();
        Collection<StructElement> elements = new ArrayList<>(2);
        List<BACnetValue> listValue = value.listValue();
        // Only a two-entry list is read; any other length is logged and gives a struct with no
        // elements. Each position is checked on its own, so the struct may hold zero, one or two
        // elements. ["zone", 7] gives a string element then an unsigned-long 7, while [5, 7] gives
        // only the unsigned-long element.
        if (listValue.size() == 2) {
            BACnetValue potentialString = listValue.get(0);
            if (potentialString.isString()) {
                StructElement element = new StructElement();
                element.setString(new DomainString(potentialString.stringValue()));
                elements.add(element);
            } else {
                logger.error("Unexpected BACnet value received.  Expected string value.");
            }
            BACnetValue potentialLong = listValue.get(1);
            if (potentialLong.isUnsigned()) {
                StructElement element = new StructElement();
                element.setUnsignedLong(new LongPointer(Long.valueOf(potentialLong.unsignedValue())));
                elements.add(element);
            } else {
                logger.error("Unexpected BACnet value received.  Expected long value.");
            }
        } else {
            logger.error("Unexpected number of BACnet elements in ListOf.  Expected: 2, Received: " + listValue.size());
        }
        struct.setStructElement(elements);
        return struct;
    }

    /**
     * Wraps an enumerated value as a one-element struct holding its number as a long. A
     * non-enumerated value is logged and gives an empty struct.
     */
    private static Struct getEnumeratedStruct(com.rennovio.bacnet.BACnetValue value) {
        Struct struct = new Struct();
        Collection<StructElement> elements = new ArrayList<>();
        if (value.isEnumerated()) {
            StructElement element = new StructElement();
            element.setLongVal(new LongPointer(Long.valueOf(value.enumeratedValue())));
            elements.add(element);
        } else {
            logger.error("Unexpected BACnet value received.  Expected enumerated(long) value.");
        }
        struct.setStructElement(elements);
        return struct;
    }

    /**
     * Correct the BACnet Data Type given DMS category, BACnet data type,
     * attribute value index and property datatype (if present).
     *
     * @param category the DMS category, may be null
     * @param BACnetDataType the BACnet data type of the value
     * @param attributeValueIndex the attribute value index
     * @param displayDataDetail the display details of the attribute, may be null
     * @return The new BACnet data type
     */
    protected static int correctDataType(Integer category, int BACnetDataType, int attributeValueIndex, DisplayDataDetail displayDataDetail) {
        // The declared type from the display details is the starting point. The mismatch rules
        // below compare it with the BACnet type to decide when to report an empty value.
        int dataType = displayDataDetail != null ? displayDataDetail.getAttributeDataType() : BACnetDataType;
        if (category != null) {
            switch (category) {
                case DataType.PARENTAL_INPUT_CATEGORY:
                case DataType.POSITIVE_VALUE_CATEGORY:
                    // A mismatch at index 0 or 448 makes the value empty; at any other index the
                    // declared type is kept.
                    if (dataType != BACnetDataType && (attributeValueIndex == 0 || attributeValueIndex == 448)) {
                        dataType = AttributeDataTypes.NONE_DATA_TYPE;
                    }
                    break;
                case DataType.SCHEDULE_VALUES_CATEGORY:
                    // For schedule values only a mismatch at index 0 makes the value empty, and
                    // convertToProperty then stores a nil short.
                    if (dataType != BACnetDataType && attributeValueIndex == 0) {
                        dataType = AttributeDataTypes.NONE_DATA_TYPE;
                    }
                    break;
                // categories converted as structs
                case DataType.VERSION_CATEGORY:
                case DataType.HOSTNAME_OR_IP_ADDR_CATEGORY:
                case DataType.BACNET_DATE_TIME_CATEGORY:
                case DataType.BACNET_DATE_TIME_PATTERN_CATEGORY:
                    // The struct type is forced whatever either source declared, and
                    // convertFromDataTypeStruct picks its builder from the same category.
                    dataType = AttributeDataTypes.STRUCT_DATA_TYPE;
                    break;
                // categories converted as MAC or IP address arrays
                case DataType.IP_ADDRESS_CATEGORY:
                case DataType.MAC_ADDRESS_CATEGORY:
                    // These two categories always convert as address arrays; the same two
                    // force the F flag in convertToProperty.
                    dataType = AttributeDataTypes.ARRAY_DATA_TYPE;
                    break;
                // The file category keeps the starting type as is, skipping the supported-type
                // check made in the default branch.
                case DataType.FILE_CATEGORY:
                    break;
                case DataType.EDITABLE_REFERENCE_CATEGORY:
                    // A mismatch at index 0 makes the value empty, which convertToProperty reports
                    // as an empty string.
                    if (dataType != BACnetDataType && attributeValueIndex == 0) {
                        dataType = AttributeDataTypes.NONE_DATA_TYPE;
                    }
                    break;
                default:
                    // Check for supported data types, and basic category...
                    if (!supportedDataType(dataType)) {
                        dataType = AttributeDataTypes.NONE_DATA_TYPE;
                    }
            }
        } else if (BACnetDataType == AttributeDataTypes.OBJECT_REFERENCE_DATA_TYPE) {
            if (attributeValueIndex == 0) {
                dataType = AttributeDataTypes.NONE_DATA_TYPE;
            }
        } else if (BACnetDataType == AttributeDataTypes.LIST_DATA_TYPE
                && dataType == AttributeDataTypes.OBJECT_REFERENCE_DATA_TYPE) {
            if (attributeValueIndex == 0) {
                dataType = AttributeDataTypes.OBJECT_REFERENCE_DATA_TYPE;
            }
        }
        return dataType;
    }

    /**
     * This method is used to determine whether or not a specific BACnet data
     * type is supported.
     *
     * @param dataType The BACnet data type to check.
     * @return True, if the BACnet data type is supported; otherwise False will
     * be returned.
     */
    private static boolean supportedDataType(int dataType) {
        // The attribute-reference type counts as supported; convertToProperty then gives it the
        // INVALID_DATA_TYPE status and no value.
        switch (dataType) {
            case AttributeDataTypes.BOOL_DATA_TYPE:
            case AttributeDataTypes.SHORT_DATA_TYPE:
            case AttributeDataTypes.LONG_DATA_TYPE:
            case AttributeDataTypes.FLOAT_DATA_TYPE:
            case AttributeDataTypes.DOUBLE_DATA_TYPE:
            case AttributeDataTypes.STRING_DATA_TYPE:
            case AttributeDataTypes.ENUM_DATA_TYPE:
            case AttributeDataTypes.DATE_DATA_TYPE:
            case AttributeDataTypes.TIME_DATA_TYPE:
            case AttributeDataTypes.BYTE_DATA_TYPE:
            case AttributeDataTypes.USHORT_DATA_TYPE:
            case AttributeDataTypes.OID_DATA_TYPE:
            case AttributeDataTypes.ULONG_DATA_TYPE:
                return true;
            case AttributeDataTypes.ATTRIBUTE_REFERENCE_DATA_TYPE:
                return true;
            default:
                return false;
        }
    }

    protected static String dateTimeToJCIString(com.rennovio.bacnet.BACnetValue value) {
        // Renders four dot-separated fields: year.month.day.day-of-week for dates and
        // hour.minute.second.hundredth for times. Any field equal to 255 after masking prints as
        // "*", and fields are not zero-padded, so hour 13, minute 5, second 255 and hundredth 0
        // give "13.5.*.0". Any other kind of value throws IllegalArgumentException.
        StringBuilder builder = new StringBuilder();

        if (value.isDate()) {
            // BACnet years are stored as an offset from 1900
            short year = (short) (value.dateValue().getYear() & 0xFF);
            short month = (short) (value.dateValue().getMonth() & 0xFF);
            short day = (short) (value.dateValue().getDayOfMonth() & 0xFF);
            short dayOfWeek = (short) (value.dateValue().getDayOfWeek() & 0xFF);
            // Only the year gets the 1900 offset, and a stored year of 255 prints "*" with no
            // offset applied.
            builder.append((year == NO_DATE_VALUE) ? "*" : String.valueOf(1900 + year)).append(".");
            builder.append((month == NO_DATE_VALUE) ? "*" : String.valueOf(month)).append(".");
            builder.append((day == NO_DATE_VALUE) ? "*" : String.valueOf(day)).append(".");
            builder.append((dayOfWeek == NO_DATE_VALUE) ? "*" : String.valueOf(dayOfWeek));
        } else if (value.isTime()) {
            short hour = (short) (value.timeValue().getHour() & 0xFF);
            short minute = (short) (value.timeValue().getMinute() & 0xFF);
            short second = (short) (value.timeValue().getSecond() & 0xFF);
            short hundredth = (short) (value.timeValue().getHundredth() & 0xFF);
            builder.append((hour == NO_DATE_VALUE) ? "*" : String.valueOf(hour)).append(".");
            builder.append((minute == NO_DATE_VALUE) ? "*" : String.valueOf(minute)).append(".");
            builder.append((second == NO_DATE_VALUE) ? "*" : String.valueOf(second)).append(".");
            builder.append((hundredth == NO_DATE_VALUE) ? "*" : String.valueOf(hundredth));
        } else {
            throw new IllegalArgumentException("BACnetValue must be date or time when converting to a JCI date or time string.");
        }

        return builder.toString();
    }

    protected static boolean isArraySizeValidForMACorIP(int len) {
        // Accepts only 4 or 6 entries; a length of 5 returns false, and
        // convertFromMACOrIPAddressArray then throws.
        return len == 4 || len == 6;
    }
}
