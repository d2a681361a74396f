/*
 * Builds a UniqueProp that describes a BACnet attribute from its data type and optional display
 * data. convertUniqueProp is the entry point: it switches on the data type and hands off to one
 * converter per family (numeric, date, time, enum, struct, array, list-of). Most converters read
 * the category through getCategoryOrDefault. The numeric and enum converters treat 0xFFFF in a
 * display-data field as "not given". The struct and list-of cases assemble fixed shapes from
 * StructElementProp members whose ids and NMToken types come from the constants below. Every
 * method is static and the class keeps no state between calls.
 */
package com.rennovio.domain.util;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.domain.AttributeDataTypes;
import com.rennovio.domain.core.ArrayProp;
import com.rennovio.domain.core.DateProp;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Precision;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.TimeProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.displaydata.DateFlags;
import com.rennovio.domain.displaydata.DisplayDataDetail;
import com.rennovio.domain.displaydata.TimeFlags;
import com.rennovio.framework.type.DataType;

import java.util.ArrayList;
import java.util.Collection;

public class UniquePropertyConversionUtilities {

    /**
     * These values are written as UniqueProp categories or StructElementProp ids on the objects
     * built here, so changing one changes the description every caller receives.
     */
    static final int UNIQUEPROP_LISTOF_CATEGORY = 15;
    static final int STRUCTELEMENT_STRING_ID = 85;
    static final int STRUCTELEMENT_ULONG_ID = 15;
    static final int DEFAULT_CATEGORY = 0;

    static final int STRUCTELEMENT_DATE_ID = 163;
    static final int STRUCTELEMENT_TIME_ID = 14;
    static final int UNIQUEPROP_HOSTNAME_CATEGORY = 14;
    static final int UNIQUEPROP_IP_CATEGORY = 12;
    static final int STRUCTELEMENT_IP_ID = 85;
    static final int STRUCTELEMENT_HOSTNAME_ID = 121;
    /**
     * Element counts for the unsigned-byte arrays built by convertArray and
     * buildStructHostNameOrIP.
     */
    static final int IP_ARRAY_SIZE = 4;
    static final int MAC_ARRAY_SIZE = 6;

    /**
     * Builds the fixed list-of description used by the LISTOF_DATA_TYPE case: a list of "struct"
     * whose element carries DEFAULT_CATEGORY and two members, a string element first and an
     * unsigned-long element second. The caller sets the outer category separately.
     */
    static ListofProp buildListOfProp() {
	ListofProp listofProp = new ListofProp();
	UniqueProp uniqueProp;
	listofProp.setType("struct");
	uniqueProp = new UniqueProp();
	uniqueProp.setCategory(DEFAULT_CATEGORY);
	StructProp structProp = new StructProp();
	// The initial capacity of 2 matches the two elements added below, whose order is the order of
	// the struct members.
	Collection<StructElementProp> structElementPropColl = new ArrayList<StructElementProp>(
		2);

	// first struct element
	StructElementProp structElementProp2 = new StructElementProp();
	structElementProp2.setId(STRUCTELEMENT_STRING_ID);
	structElementProp2.setType(NMToken.STRING.toString());
	// add the structElementProp2 to collection
	structElementPropColl.add(structElementProp2);

	// second struct element
	StructElementProp structElementProp1 = new StructElementProp();
	structElementProp1.setId(STRUCTELEMENT_ULONG_ID);
	structElementProp1.setType(NMToken.UNSIGNEDLONG.toString());
	// add the structElementProp1 to collection
	structElementPropColl.add(structElementProp1);

	// set the struct elements
	structProp.setStructElementProp(structElementPropColl);
	// set the struct prop
	uniqueProp.setStructProp(structProp);
	listofProp.setUniqueProp(uniqueProp);

	return listofProp;
    }

    /**
     * Replaces the struct of the given prop with two members, a date element followed by a time
     * element. Each member gets a fresh DateProp or TimeProp with no flags copied from display
     * data.
     */
    static void buildStructBACnetDateTime(UniqueProp prop) {

	DateProp dateProp = new DateProp();
	UniqueProp dateUniqueProp = new UniqueProp();
	dateUniqueProp.setDateProp(dateProp);
	StructElementProp dateStructElement = new StructElementProp();
	dateStructElement.setId(STRUCTELEMENT_DATE_ID);
	dateStructElement.setType(NMToken.DATE.toString());
	dateStructElement.setUniqueProp(dateUniqueProp);

	TimeProp timeProp = new TimeProp();
	UniqueProp timeUniqueProp = new UniqueProp();
	timeUniqueProp.setTimeProp(timeProp);
	StructElementProp timeStructElement = new StructElementProp();
	timeStructElement.setId(STRUCTELEMENT_TIME_ID);
	timeStructElement.setType(NMToken.TIME.toString());
	timeStructElement.setUniqueProp(timeUniqueProp);

	Collection<StructElementProp> collPropElem = new ArrayList<StructElementProp>();
	collPropElem.add(dateStructElement);
	collPropElem.add(timeStructElement);
	StructProp structProp = new StructProp();
	structProp.setStructElementProp(collPropElem);

	prop.setStructProp(structProp);
    }

    /**
     * Replaces the struct of the given prop with a host-name string element and then an IP
     * element. The host-name element gets its own UniqueProp with the host-name category. The IP
     * element is an array of IP_ARRAY_SIZE unsigned bytes under the IP category.
     */
    static void buildStructHostNameOrIP(UniqueProp prop) {
	UniqueProp uniqueProp = new UniqueProp();
	uniqueProp.setCategory(UNIQUEPROP_HOSTNAME_CATEGORY);
	StructElementProp structHostElement = new StructElementProp();
	structHostElement.setId(STRUCTELEMENT_HOSTNAME_ID);
	structHostElement.setType(NMToken.STRING.toString());
	structHostElement.setUniqueProp(uniqueProp);
	ArrayProp arrayProp = new ArrayProp();
	arrayProp.setSize(IP_ARRAY_SIZE);
	arrayProp.setType(NMToken.UNSIGNEDBYTE.toString());
	UniqueProp uniqueProp2 = new UniqueProp();
	uniqueProp2.setCategory(UNIQUEPROP_IP_CATEGORY);
	uniqueProp2.setArrayProp(arrayProp);
	StructElementProp structIPElement = new StructElementProp();
	structIPElement.setId(STRUCTELEMENT_IP_ID);
	structIPElement.setType(NMToken.ARRAY.toString());
	structIPElement.setUniqueProp(uniqueProp2);
	Collection<StructElementProp> collPropElems = new ArrayList<StructElementProp>();
	collPropElems.add(structHostElement);
	collPropElems.add(structIPElement);
	StructProp structProp = new StructProp();
	structProp.setStructElementProp(collPropElems);

	prop.setStructProp(structProp);
    }

    /**
     * Gives the prop a two-member struct of unsigned bytes with ids 0 and 1, in that order.
     */
    static void buildStructVersion(UniqueProp prop) {

	StructElementProp majorStructElement = new StructElementProp();
	majorStructElement.setId(0);
	majorStructElement.setType(NMToken.UNSIGNEDBYTE.toString());
	StructElementProp minorStructElement = new StructElementProp();
	minorStructElement.setId(1);
	minorStructElement.setType(NMToken.UNSIGNEDBYTE.toString());
	Collection<StructElementProp> collPropElem1 = new ArrayList<StructElementProp>();
	collPropElem1.add(majorStructElement);
	collPropElem1.add(minorStructElement);
	StructProp versionSprop = new StructProp();
	versionSprop.setStructElementProp(collPropElem1);
	prop.setStructProp(versionSprop);
    }

    /**
     * The category is always set to propType, but only the IP and MAC-address categories get an
     * ArrayProp. For example, propType 12 yields a 4-element unsigned-byte array. Any other
     * category returns a UniqueProp that carries only its category.
     */
    private static UniqueProp convertArray(int propType) {
	UniqueProp uniqueProp = new UniqueProp();
	uniqueProp.setCategory(propType);
	ArrayProp arrayProp = null;

	switch (propType) {
	case UNIQUEPROP_IP_CATEGORY:
	    arrayProp = new ArrayProp();
	    arrayProp.setSize(IP_ARRAY_SIZE);
	    break;
	case DataType.MAC_ADDRESS_CATEGORY:
	    arrayProp = new ArrayProp();
	    arrayProp.setSize(MAC_ARRAY_SIZE);
	    break;
	default:
	    break;
	}
	// The element type is shared by both array sizes, so it is set once after the switch.
	if (arrayProp != null) {
	    arrayProp.setType(NMToken.UNSIGNEDBYTE.toString());
	    uniqueProp.setArrayProp(arrayProp);
	}

	return uniqueProp;
    }

    /**
     * With null display data or null date flags, the result carries only the category, which falls
     * back to DEFAULT_CATEGORY, and has no DateProp.
     */
    private static UniqueProp convertDate(DisplayDataDetail displayData) {
	UniqueProp result = new UniqueProp();
	result.setCategory(getCategoryOrDefault(displayData));

	if (displayData != null && displayData.getDateFlags() != null) {
	    DateProp dateProp = convertToDateProp(displayData.getDateFlags());
	    result.setDateProp(dateProp);
	}
	return result;
    }

    /**
     * Returns null when there is no detail or when both the enum set and the size are 0xFFFF.
     * Otherwise each field is copied as a decimal string only when it is not 0xFFFF. For example,
     * a set of 0xFFFF with a size of 10 gives an EnumProp whose size is "10" and whose set stays
     * unset.
     */
    private static UniqueProp convertEnum(DisplayDataDetail displayDataDetail) {

	if (displayDataDetail == null
		|| (displayDataDetail.getEnumSet() == 0xFFFF && displayDataDetail
			.getEnumSetSize() == 0xFFFF)) {
	    return null;
	}
	UniqueProp uniqueProp = new UniqueProp();
	EnumProp enumSeq = new EnumProp();
	uniqueProp.setCategory(getCategoryOrDefault(displayDataDetail));
	uniqueProp.setEnumProp(enumSeq);
	if (displayDataDetail.getEnumSet() != 0xFFFF) {
	    enumSeq.setSet(String.valueOf(displayDataDetail.getEnumSet()));
	}
	if (displayDataDetail.getEnumSetSize() != 0xFFFF) {
	    enumSeq.setSize(String.valueOf(displayDataDetail.getEnumSetSize()));
	}
	uniqueProp.setEnumProp(enumSeq);
	return uniqueProp;
    }

    /**
     * Returns null only when both the units and the precision are 0xFFFF. Otherwise a Unit and a
     * Precision are always attached, and each keeps its default value where its source field is
     * 0xFFFF. For example, units 0xFFFF with precision 2 gives an empty Unit and a Precision of 2.
     */
    private static UniqueProp convertFloatOrDouble(
	    DisplayDataDetail displayDataDetail) {

	if (displayDataDetail != null
		&& displayDataDetail.getUnitsEnumSet() == 0xFFFF
		&& displayDataDetail.getDisplayPrecision() == 0xFFFF) {
	    return null;
	}

	UniqueProp prop = new UniqueProp();
	prop.setCategory(getCategoryOrDefault(displayDataDetail));

	Unit unit = new Unit();
	if (displayDataDetail != null
		&& displayDataDetail.getUnitsEnumSet() != 0xFFFF) {
	    unit.setValue(displayDataDetail.getUnitsEnumSet());
	}

	NumericProp numericProp = new NumericProp();
	numericProp.setUnit(unit);
	Precision precision = new Precision();
	if (displayDataDetail != null
		&& displayDataDetail.getDisplayPrecision() != 0xFFFF) {
	    precision.setValue(displayDataDetail.getDisplayPrecision());
	}
	numericProp.setPrecision(precision);
	prop.setNumericProp(numericProp);

	return prop;
    }

    /**
     * Unlike the float path, this returns null as soon as the units are 0xFFFF, and it never
     * attaches a Precision.
     */
    private static UniqueProp convertLongByteOrShort(
	    DisplayDataDetail displayDataDetail) {

	if (displayDataDetail != null
		&& displayDataDetail.getUnitsEnumSet() == 0xFFFF) {
	    return null;
	}

	UniqueProp prop = new UniqueProp();
	prop.setCategory(getCategoryOrDefault(displayDataDetail));

	Unit unit = new Unit();
	if (displayDataDetail != null) {
	    unit.setValue(displayDataDetail.getUnitsEnumSet());
	}

	NumericProp numericProp = new NumericProp();
	numericProp.setUnit(unit);
	prop.setNumericProp(numericProp);

	return prop;
    }

    /**
     * Picks a struct shape by category. Any category not listed returns a UniqueProp with only its
     * category and no StructProp.
     */
    private static UniqueProp convertStruct(int propType) {

	UniqueProp uniqueProps = new UniqueProp();
	uniqueProps.setCategory(propType);
	switch (propType) {

	case DataType.VERSION_CATEGORY:
	    // version
	    buildStructVersion(uniqueProps);
	    break;
	case DataType.BACNET_DATE_TIME_CATEGORY:
	// Both date-time categories share the same date-then-time struct.
	case DataType.BACNET_DATE_TIME_PATTERN_CATEGORY:

	    buildStructBACnetDateTime(uniqueProps);
	    break;
	case DataType.HOSTNAME_OR_IP_ADDR_CATEGORY:
	    // hostNameOrIP
	    buildStructHostNameOrIP(uniqueProps);
	    break;
	default:
	    break;
	}
	return uniqueProps;
    }

    /**
     * Mirrors convertDate: the TimeProp is attached only when both the display data and its time
     * flags are non-null.
     */
    static UniqueProp convertTime(DisplayDataDetail displayDataDetail) {
	UniqueProp result = new UniqueProp();
	result.setCategory(getCategoryOrDefault(displayDataDetail));

	if (displayDataDetail != null && displayDataDetail.getTimeFlags() != null) {
	    TimeProp timeProp = convertToTimeProp(displayDataDetail.getTimeFlags());
	    result.setTimeProp(timeProp);

	}
	return result;
    }

    /**
     * Copies the eight date flags one to one, mapping each "allow blank" flag to the matching
     * allowNo setter. convertDate calls it only after checking that the flags are non-null.
     */
    static DateProp convertToDateProp(DateFlags dateFlags) {
	DateProp dateProp = new DateProp();
	dateProp.setAllowNoDayMonth(dateFlags.isAllowBlankDayMonth());
	dateProp.setAllowNoDayWeek(dateFlags.isAllowBlankDayWeek());
	dateProp.setAllowNoMonth(dateFlags.isAllowBlankMonth());
	dateProp.setAllowNoYear(dateFlags.isAllowBlankYear());

	dateProp.setDisplayDayMonth(dateFlags.isDisplayDayMonth());
	dateProp.setDisplayDayWeek(dateFlags.isDisplayDayWeek());
	dateProp.setDisplayMonth(dateFlags.isDisplayMonth());
	dateProp.setDisplayYear(dateFlags.isDisplayYear());
	return dateProp;
    }

    /**
     * Same one-to-one mapping as convertToDateProp, applied to the hour, minute, second and
     * fraction-second flags.
     */
    static TimeProp convertToTimeProp(TimeFlags timeFlags) {
	TimeProp timeProp = new TimeProp();
	timeProp.setAllowNoFractSecond(timeFlags.isAllowBlankFractionSeconds());
	timeProp.setAllowNoHour(timeFlags.isAllowBlankHour());
	timeProp.setAllowNoMinute(timeFlags.isAllowBlankMinutes());
	timeProp.setAllowNoSecond(timeFlags.isAllowBlankSeconds());

	timeProp.setDisplayFractSecond(timeFlags.isDisplayFractionSeconds());
	timeProp.setDisplayHour(timeFlags.isDisplayHour());
	timeProp.setDisplayMinute(timeFlags.isDisplayMinutes());
	timeProp.setDisplaySecond(timeFlags.isDisplaySeconds());
	return timeProp;
    }

    /**
     * Dispatches on the attribute data type. The result is null for any type not listed, for the
     * numeric, list and array types when displayDataDetail is null, and whenever convertEnum,
     * convertFloatOrDouble or convertLongByteOrShort return null.
     */
    static UniqueProp convertUniqueProp(int bACnetPropertyType, BACnetValue value,
	    DisplayDataDetail displayDataDetail) {

	UniqueProp result = null;

	switch (bACnetPropertyType) {
	case AttributeDataTypes.FLOAT_DATA_TYPE:
	case AttributeDataTypes.DOUBLE_DATA_TYPE:
	    if (displayDataDetail != null) {
		result = convertFloatOrDouble(displayDataDetail);
	    }
	    break;
	case AttributeDataTypes.ULONG_DATA_TYPE:
	case AttributeDataTypes.LONG_DATA_TYPE:
	case AttributeDataTypes.BYTE_DATA_TYPE:
	case AttributeDataTypes.SHORT_DATA_TYPE:
	case AttributeDataTypes.USHORT_DATA_TYPE:
	    if (displayDataDetail != null) {
		result = convertLongByteOrShort(displayDataDetail);
	    }
	    break;
	case AttributeDataTypes.DATE_DATA_TYPE:
	    result = convertDate(displayDataDetail);
	    break;
	case AttributeDataTypes.TIME_DATA_TYPE:
	    result = convertTime(displayDataDetail);
	    break;
	case AttributeDataTypes.ENUM_DATA_TYPE:
	    result = convertEnum(displayDataDetail);

	    break;
	case AttributeDataTypes.NONE_DATA_TYPE:
	case AttributeDataTypes.BOOL_DATA_TYPE:
	case AttributeDataTypes.STRING_DATA_TYPE:
	    result = new UniqueProp();
	    // Here the category is set only when the detail carries one, instead of falling back to
	    // DEFAULT_CATEGORY through getCategoryOrDefault.
	    if (displayDataDetail != null && displayDataDetail.getCategory() != null) {
		result.setCategory(displayDataDetail.getCategory());
	    }

	    break;
	case AttributeDataTypes.STRUCT_DATA_TYPE:
	    // The category decides which struct shape convertStruct builds, so a missing category
	    // gives DEFAULT_CATEGORY and a StructProp-free result.
	    int categoryId = getCategoryOrDefault(displayDataDetail);
	    result = convertStruct(categoryId);
	    break;

	case AttributeDataTypes.LIST_DATA_TYPE:
	case AttributeDataTypes.ARRAY_DATA_TYPE:

	    if (displayDataDetail != null) {
		result = convertArray(getCategoryOrDefault(displayDataDetail));
	    }
	    break;
	case AttributeDataTypes.LISTOF_DATA_TYPE:
	    result = new UniqueProp();
	    // The list-of shape and category are fixed and do not depend on displayDataDetail.
	    result.setListofProp(buildListOfProp());
	    result.setCategory(UNIQUEPROP_LISTOF_CATEGORY);

	    break;

	default:
	    // return null
	}
	return result;
    }

    /**
     * getCategory is compared with null and then unboxed, so a null detail or a null category both
     * give DEFAULT_CATEGORY (0).
     */
    private static int getCategoryOrDefault(DisplayDataDetail displayDataDetail) {
	int categoryId = DEFAULT_CATEGORY;
	if (displayDataDetail != null && displayDataDetail.getCategory() != null) {
	    categoryId = displayDataDetail.getCategory();
	}
	return categoryId;
    }
}
