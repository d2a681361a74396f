/*
 * Holds a list-shaped value as one typed array per element kind, with curValue pointing at
 * whichever array was set most recently and nil marking the state before any array is set. Each
 * array setter stores its array and calls setCurValue, which clears nil, so a fresh instance
 * reports isNil true until its first setter call. equals and hashCode work over the 24 typed
 * arrays and ignore curValue and nil. clone deep-copies only the first non-null typed array in a
 * fixed order and rebinds curValue to that copy.
 */
package com.rennovio.domain.core;

import java.util.Arrays;

/**
 * Implementing CanClone lets ValueList arrays such as array and listof be passed to initialize and
 * copied element by element.
 */
public class ValueList implements CanClone {
	private ValueList[] array;
	private AttrRef[] attrref;
	private BACoid[] BACoid;
	private List[] list;
	/**
	 * Tracks the most recently set typed array; setting one kind never clears arrays of other
	 * kinds, so several may be non-null at once.
	 */
	private Object[] curValue;
	private Enum[] enumObj;
	private ValueList[] listof;
	private Struct[] struct;
	private None[] none;
	private Numeric[] numeric;
	private BooleanPointer[] booleanVal;
	private DoublePointer[] doubleVal;
	private FloatPointer[] floatVal;
	private LongPointer[] longVal;
	private ShortPointer[] shortVal;
	private IntegerPointer[] unsignedByte;
	private LongPointer[] unsignedLong;
	private IntegerPointer[] unsignedShort;
	private Bits[] bits;
	/**
	 * Starts at 1, which isNil reads as nil; every typed setter clears it through setCurValue.
	 */
	private Integer nil = new Integer(1);
	private Date[] date;
	private HexBinary[] hexBinary;
	private ObjRef[] objref;
	private Oid[] oid;
	private DomainString[] string;
	private Time[] time;

	public None[] getNone() {
		return none;
	}

	public void setNone(None[] none) {
		this.none = none;
		// Records an empty String array as the current value instead of the None array, so
		// getCurValue reports no elements even when none holds entries.
		setCurValue(new String[0]);
	}

	public void setBooleanVal(BooleanPointer[] booleanVal) {
		this.booleanVal = booleanVal;
		setCurValue(this.booleanVal);
	}

	public BooleanPointer[] getBooleanVal() {
		return booleanVal;
	}

	public void setUnsignedLong(LongPointer[] unsignedLong) {
		this.unsignedLong = unsignedLong;
		setCurValue(this.unsignedLong);
	}

	public LongPointer[] getUnsignedLong() {
		return unsignedLong;
	}

	public void setLongVal(LongPointer[] longVal) {
		this.longVal = longVal;
		setCurValue(this.longVal);
	}

	public LongPointer[] getLongVal() {
		return longVal;
	}

	public void setFloatVal(FloatPointer[] floatVal) {
		this.floatVal = floatVal;
		setCurValue(this.floatVal);
	}

	public FloatPointer[] getFloatVal() {
		return floatVal;
	}

	public void setDoubleVal(DoublePointer[] doubleVal) {
		this.doubleVal = doubleVal;
		setCurValue(this.doubleVal);
	}

	public DoublePointer[] getDoubleVal() {
		return doubleVal;
	}

	public void setHexBinary(HexBinary[] hexBinary) {
		this.hexBinary = hexBinary;
		setCurValue(hexBinary);
	}

	public HexBinary[] getHexBinary() {
		return hexBinary;
	}

	public void setString(DomainString[] string) {
		this.string = string;
		setCurValue(string);
	}

	public DomainString[] getString() {
		return string;
	}

	public void setBits(Bits[] bits) {
		this.bits = bits;
		setCurValue(bits);
	}

	public Bits[] getBits() {
		return bits;
	}

	public void setEnum(Enum[] enumObj) {
		this.enumObj = enumObj;
		setCurValue(this.enumObj);
	}

	public Enum[] getEnum() {
		return enumObj;
	}

	public void setDate(Date[] date) {
		this.date = date;
		setCurValue(date);
	}

	public Date[] getDate() {
		return date;
	}

	public void setTime(Time[] time) {
		this.time = time;
		setCurValue(time);
	}

	public Time[] getTime() {
		return time;
	}

	public void setBACoid(BACoid[] coids) {
		this.BACoid = coids;
		setCurValue(this.BACoid);
	}

	public BACoid[] getBACoid() {
		return this.BACoid;
	}

	public void setUnsignedByte(IntegerPointer[] unsignedByte) {
		this.unsignedByte = unsignedByte;
		setCurValue(this.unsignedByte);
	}

	public IntegerPointer[] getUnsignedByte() {
		return unsignedByte;
	}

	public void setShortVal(ShortPointer[] shortVal) {
		this.shortVal = shortVal;
		setCurValue(this.shortVal);
	}

	public ShortPointer[] getShortVal() {
		return shortVal;
	}

	public void setUnsignedShort(IntegerPointer[] unsignedShort) {
		this.unsignedShort = unsignedShort;
		setCurValue(this.unsignedShort);
	}

	public IntegerPointer[] getUnsignedShort() {
		return unsignedShort;
	}

	public void setOid(Oid[] oid) {
		this.oid = oid;
		setCurValue(this.oid);
	}

	public Oid[] getOid() {
		return oid;
	}

	public void setList(List[] list) {
		this.list = list;
		setCurValue(this.list);
	}

	public void setStruct(Struct[] struct) {
		this.struct = struct;
		setCurValue(this.struct);
	}

	public Struct[] getStruct() {
		return struct;
	}

	public void setObjref(ObjRef[] objref) {
		this.objref = objref;
		setCurValue(this.objref);
	}

	public ObjRef[] getObjref() {
		return objref;
	}

	public void setAttrref(AttrRef[] attrref) {
		this.attrref = attrref;
		setCurValue(this.attrref);
	}

	public AttrRef[] getAttrref() {
		return attrref;
	}

	public void setNumeric(Numeric[] numeric) {
		this.numeric = numeric;
		setCurValue(this.numeric);
	}

	public Numeric[] getNumeric() {
		return numeric;
	}

	public void setListof(ValueList[] listof) {
		this.listof = listof;
		setCurValue(this.listof);
	}

	public ValueList[] getListof() {
		return listof;
	}

	public void setArray(ValueList[] array) {
		this.array = array;
		setCurValue(this.array);
	}

	public ValueList[] getArray() {
		return array;
	}

	@Override
	public String toString() {
		// Arrays do not override toString, so this prints the array's type and identity hash
		// rather than its elements; "null" appears before any setter call or after a setter
		// received null.
		return curValue == null ? "null" : curValue.toString();

	}

	public List[] getList() {
		return list;
	}

	/**
	 * Returns the live array held in the field, so changes to its elements are visible in this
	 * object.
	 */
	public Object[] getCurValue() {
		return curValue;
	}

	@Override
	public boolean equals(Object o) {
		// Arrays.equals matches null with null and otherwise checks length and each element's
		// equals; because curValue and nil are skipped, a fresh instance with isNil true equals
		// one that only had setFloatVal(null) called and has isNil false.
		if (o instanceof ValueList) {
			ValueList t = (ValueList) o;
			return Arrays.equals(getNone(), t.getNone()) && Arrays.equals(getBooleanVal(), t.getBooleanVal())
					&& Arrays.equals(getUnsignedLong(), t.getUnsignedLong())
					&& Arrays.equals(getLongVal(), t.getLongVal()) && Arrays.equals(getFloatVal(), t.getFloatVal())
					&& Arrays.equals(getDoubleVal(), t.getDoubleVal())
					&& Arrays.equals(getHexBinary(), t.getHexBinary()) && Arrays.equals(getString(), t.getString())
					&& Arrays.equals(getBits(), t.getBits()) && Arrays.equals(getEnum(), t.getEnum())
					&& Arrays.equals(getDate(), t.getDate()) && Arrays.equals(getTime(), t.getTime())
					&& Arrays.equals(getBACoid(), t.getBACoid())
					&& Arrays.equals(getUnsignedByte(), t.getUnsignedByte())
					&& Arrays.equals(getShortVal(), t.getShortVal())
					&& Arrays.equals(getUnsignedShort(), t.getUnsignedShort()) && Arrays.equals(getOid(), t.getOid())
					&& Arrays.equals(getStruct(), t.getStruct()) && Arrays.equals(getObjref(), t.getObjref())
					&& Arrays.equals(getAttrref(), t.getAttrref()) && Arrays.equals(getNumeric(), t.getNumeric())
					&& Arrays.equals(getListof(), t.getListof()) && Arrays.equals(getList(), t.getList())
					&& Arrays.equals(getArray(), t.getArray());
		}
		return false;
	}

	private boolean equals(Object o, Object obj) {
		return o == null ? obj == null : o.equals(obj);

	}

	public void setNil(Integer nil) {
		this.nil = nil;
	}

	public Integer getNil() {
		return nil;
	}

	public void setCurValue(Object[] curValue) {
		// Clearing nil here is what makes isNil false once any setter has run, even with a null or
		// empty array.
		setNil(null);
		this.curValue = curValue;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// Object.clone copies every field shallowly, so all typed arrays, curValue and nil start
		// shared with the original. The chain then replaces only the first non-null array in this
		// order; for example with both array and numeric set, array gets a fresh copy with cloned
		// elements and curValue points at it, while numeric stays the same array object as in the
		// original.
		ValueList value = (ValueList) super.clone();

		if (null != array) {// array
			value.array = array.clone();
			initialize(value, value.array, array);
		}

		else if (null != attrref) {// attrref
			value.attrref = attrref.clone();
			initialize(value, value.attrref, attrref);
		}

		else if (null != BACoid) {// BACnetcoid
			value.BACoid = BACoid.clone();
			initialize(value, value.BACoid, BACoid);
		}

		else if (null != list) {// list
			value.list = list.clone();
			initialize(value, value.list, list);
		}

		else if (null != enumObj) {// enum
			value.enumObj = enumObj.clone();
			initialize(value, value.enumObj, enumObj);
		}

		else if (null != listof) {// listOf
			value.listof = listof.clone();
			initialize(value, value.listof, listof);
		}

		else if (null != struct) {// struct
			value.struct = struct.clone();
			initialize(value, value.struct, struct);
		}

		else if (null != none) {// none
			// For a none-based value the clone's curValue becomes the copied None array, not the
			// empty String array that setNone stored.
			value.none = none.clone();
			initialize(value, value.none, none);
		}

		else if (null != numeric) {// numeric
			value.numeric = numeric.clone();
			initialize(value, value.numeric, numeric);
		}

		else if (null != booleanVal) { // booleanVal
			value.booleanVal = booleanVal.clone();
			initialize(value, value.booleanVal, booleanVal);
		}

		else if (null != doubleVal) {// doubleVal
			value.doubleVal = doubleVal.clone();
			initialize(value, value.doubleVal, doubleVal);
		}

		else if (null != floatVal) {// floatVal
			value.floatVal = floatVal.clone();
			initialize(value, value.floatVal, floatVal);
		}

		else if (null != longVal) {// longVal
			value.longVal = longVal.clone();
			initialize(value, value.longVal, longVal);
		}

		else if (null != shortVal) {// shortVal
			value.shortVal = shortVal.clone();
			initialize(value, value.shortVal, shortVal);
		}

		else if (null != unsignedByte) {// unsignedByte
			value.unsignedByte = unsignedByte.clone();
			initialize(value, value.unsignedByte, unsignedByte);
		}

		else if (null != unsignedLong) {// unsignedLong
			value.unsignedLong = unsignedLong.clone();
			initialize(value, value.unsignedLong, unsignedLong);
		}

		else if (null != unsignedShort) {// unsignedShort
			value.unsignedShort = unsignedShort.clone();
			initialize(value, value.unsignedShort, unsignedShort);
		}

		else if (null != bits) {// bits
			value.bits = bits.clone();
			initialize(value, value.bits, bits);
		}

		else if (null != date) {// date
			value.date = date.clone();
			initialize(value, value.date, date);
		}

		else if (null != hexBinary) {// hexBinary
			value.hexBinary = hexBinary.clone();
			initialize(value, value.hexBinary, hexBinary);
		}

		else if (null != objref) {// objref
			value.objref = objref.clone();
			initialize(value, value.objref, objref);
		}

		else if (null != oid) {// oid
			value.oid = oid.clone();
			initialize(value, value.oid, oid);
		}

		else if (null != string) {// string
			value.string = string.clone();
			initialize(value, value.string, string);
		}

		else if (null != time) {// time
			value.time = time.clone();
			initialize(value, value.time, time);
		}

		// If every typed array is null, value keeps the original's curValue reference from the
		// shallow copy.
		return value;
	}

	public boolean isNil() {
		// Null counts as not nil; otherwise the Integer is unboxed and compared with 1, so
		// setNil(2) also reads as not nil.
		if (getNil() == null) {
			return false;
		} else {
			return getNil() == 1;
		}
	}

	private void initialize(ValueList value, Object[] newCurValue, CanClone[] inputCurValue)
			throws CloneNotSupportedException {
		// Clones each non-null element into the same index of newCurValue, which must be an array
		// copy at least as long as inputCurValue; null elements stay null from that array copy.
		// The parameter type means every element kind copied this way must implement CanClone.
		for (int i = 0; i < inputCurValue.length; i++) {
			if (null != inputCurValue[i]) {
				newCurValue[i] = inputCurValue[i].clone();
			}
		}
		value.curValue = newCurValue;
	}

	@Override
	public int hashCode() {
		// deepHashCode over the same 24 arrays in the same order equals uses, with a null array
		// counting as 0, so element types need hashCode consistent with their equals for equal
		// lists to hash alike.
		return Arrays.deepHashCode(new Object[] { none, booleanVal, unsignedLong, longVal, floatVal, doubleVal,
				hexBinary, string, bits, enumObj, date, time, BACoid, unsignedByte, shortVal, unsignedShort, oid,
				struct, objref, attrref, numeric, listof, list, array });
	}

}
