/*
 * Defines numeric codes for attribute data types. Codes 0 through 12 match the application tag
 * numbers in the bacnet Tag class, and higher codes cover further types.
 */
package com.rennovio.domain;

public class AttributeDataTypes
{
	public static final short NONE_DATA_TYPE = 0;
	public static final short BOOL_DATA_TYPE = 1;
	public static final short ULONG_DATA_TYPE = 2;
	public static final short LONG_DATA_TYPE = 3;
	public static final short FLOAT_DATA_TYPE = 4;
	public static final short DOUBLE_DATA_TYPE = 5;
	public static final short OCTET_STRING_DATA_TYPE = 6;
	public static final short STRING_DATA_TYPE = 7;
	public static final short BIT_STRING_DATA_TYPE = 8;
	public static final short ENUM_DATA_TYPE = 9;
	public static final short DATE_DATA_TYPE = 10;
	public static final short TIME_DATA_TYPE = 11;
	public static final short BAC_OID_DATA_TYPE = 12;
	/**
	 * No constant uses codes 13 to 15 or 19, so the range 0..27 has gaps.
	 */
	public static final short BYTE_DATA_TYPE = 16;
	public static final short SHORT_DATA_TYPE = 17;
	public static final short USHORT_DATA_TYPE = 18;
	public static final short OID_DATA_TYPE = 20;
	/**
	 * Same value as JCI_LIST in the bacnet Tag class.
	 */
	public static final short LIST_DATA_TYPE = 21;
	public static final short LISTOF_DATA_TYPE = 22;
	public static final short ARRAY_DATA_TYPE = 23;
	public static final short STRUCT_DATA_TYPE = 24;
	public static final short OBJECT_REFERENCE_DATA_TYPE = 25;
	public static final short ATTRIBUTE_REFERENCE_DATA_TYPE = 26;
	public static final short NUMERIC_DATA_TYPE = 27;
	
	// one past the highest data type code (0 ... 27)
	public static final short NBR_OF_JCI_DATA_TYPES = 28;
}
