/*
 * Holds one value of a structure member, with a separate field for each possible kind of value.
 * Each typed setter stores its argument and also makes it the current value, which is what
 * toString prints. The String overloads near the end create the wrapper object on first use and
 * then pass the text to that wrapper's own setter. equals and hashCode look at every kind field
 * but ignore the index and the current value. clone makes a shallow copy and then deep-copies only
 * the first non-null kind, checked in a fixed order.
 */
package com.rennovio.domain.core;

/**
 * Setting one kind never clears another, so several kind fields can be non-null at once, and every
 * one of them takes part in equals and hashCode.
 */
public class StructElement implements Cloneable {

	// attributes
	private String none;
	private BooleanPointer booleanVal;
	private LongPointer unsignedLong;
	private LongPointer longVal;
	private FloatPointer floatVal;
	private DoublePointer doubleVal;
	private HexBinary hexBinary;
	private DomainString string;
	private Bits bits;
	private Enum enumObj;
	private Date date;
	private Time time;
	private BACoid BACoid;
	private IntegerPointer unsignedByte;
	private ShortPointer shortVal;
	private IntegerPointer unsignedShort;
	private Oid oid;
	private List list;
	private Struct struct;
	private ObjRef objref;
	private AttrRef attrref;
	private String numeric;
	private ValueList listof;
	private ValueList array;
	
	/**
	 * Position of the element, kept apart from the value: setIndex leaves curVal alone, and equals
	 * and hashCode ignore the index.
	 */
	private Integer index;

	// value holder
	private Object curVal = "No Value Set!";

	public void setNone(String none) {
		this.none = none;
		// The current value becomes the empty string rather than the given text, so toString
		// yields "" whatever none holds; setNumeric does the same.
		curVal = "";
	}

	public void setBooleanVal(BooleanPointer booleanVal) {
		this.booleanVal = booleanVal;
		// The typed setters all follow this pattern; with a null argument curVal becomes null, and
		// toString then throws NullPointerException.
		curVal = booleanVal;
	}

	public void setUnsignedLong(LongPointer unsignedLong) {
		this.unsignedLong = unsignedLong;
		curVal = unsignedLong;
	}

	public void setLongVal(LongPointer longVal) {
		this.longVal = longVal;
		curVal = longVal;
	}

	public void setFloatVal(FloatPointer floatVal) {
		this.floatVal = floatVal;
		curVal = floatVal;
	}

	public void setDoubleVal(DoublePointer doubleVal) {
		this.doubleVal = doubleVal;
		curVal = doubleVal;
	}

	public void setHexBinary(HexBinary hexBinary) {
		this.hexBinary = hexBinary;
		curVal = hexBinary;
	}

	public void setString(DomainString string) {
		this.string = string;
		curVal = string;
	}

	public void setBits(Bits bits) {
		this.bits = bits;
		curVal = bits;
	}

	public void setEnum(Enum enumObj) {
		this.enumObj = enumObj;
		curVal = enumObj;
	}

	public void setDate(Date date) {
		this.date = date;
		curVal = date;
	}

	public void setTime(Time time) {
		this.time = time;
		curVal = time;
	}

	public void setBACoid(BACoid BACoid) {
		this.BACoid = BACoid;
		curVal = BACoid;
	}

	public void setUnsignedByte(IntegerPointer unsignedByte) {
		this.unsignedByte = unsignedByte;
		curVal = unsignedByte;
	}

	public void setShortVal(ShortPointer shortVal) {
		this.shortVal = shortVal;
		curVal = shortVal;
	}

	public void setUnsignedShort(IntegerPointer unsignedShort) {
		this.unsignedShort = unsignedShort;
		curVal = unsignedShort;
	}

	public void setOid(Oid oid) {
		this.oid = oid;
		curVal = oid;
	}

	public void setList(List list) {
		this.list = list;
		curVal = this.list;
	}

	public void setStruct(Struct struct) {
		this.struct = struct;
		curVal = this.struct;
	}

	public void setObjref(ObjRef objref) {
		this.objref = objref;
		curVal = objref;
	}

	public void setAttrref(AttrRef attrref) {
		this.attrref = attrref;
		curVal = attrref;
	}

	public void setNumeric(String numeric) {
		this.numeric = numeric;
		curVal = "";
	}

	public void setListof(ValueList listof) {
		this.listof = listof;
		curVal = listof;
	}

	public void setArray(ValueList array) {
		this.array = array;
		curVal = array;
	}

	/**
	 * Only the index changes; the current value and every kind field stay as they are.
	 */
	public void setIndex(Integer index) {
		this.index = index;
	}

	public Integer getIndex() {
		return this.index;
	}

	public String getNone() {
		return none;
	}

	public BooleanPointer getBooleanVal() {
		return booleanVal;
	}

	public LongPointer getUnsignedLong() {
		return unsignedLong;
	}

	public LongPointer getLongVal() {
		return longVal;
	}

	public FloatPointer getFloatVal() {
		return floatVal;
	}

	public DoublePointer getDoubleVal() {
		return doubleVal;
	}

	public HexBinary getHexBinary() {
		return hexBinary;
	}

	public DomainString getString() {
		return string;
	}

	public Bits getBits() {
		return bits;
	}

	public Enum getEnum() {
		return enumObj;
	}

	public Date getDate() {
		return date;
	}

	public Time getTime() {
		return time;
	}

	public BACoid getBACoid() {
		return BACoid;
	}

	public IntegerPointer getUnsignedByte() {
		return unsignedByte;
	}

	public ShortPointer getShortVal() {
		return shortVal;
	}

	public IntegerPointer getUnsignedShort() {
		return unsignedShort;
	}

	public Oid getOid() {
		return oid;
	}

	public List getList() {
		return list;
	}

	public Struct getStruct() {
		return struct;
	}

	public ObjRef getObjref() {
		return objref;
	}

	public AttrRef getAttrref() {
		return attrref;
	}

	public String getNumeric() {
		return numeric;
	}

	public ValueList getListof() {
		return listof;
	}

	public ValueList getArray() {
		return array;
	}

	/**
	 * Prints whatever the most recent value setter stored, or the placeholder if none has run.
	 */
	public String toString() {
		return curVal.toString();
	}

	/**
	 * All kind fields are compared null-safely; index and curVal are not. Two elements at
	 * different indices holding equal values are therefore equal. An element that had setBits
	 * called and later setEnum still holds its Bits, so it differs from a fresh element given only
	 * the same Enum.
	 */
	public boolean equals(Object thatObj) {
		if (thatObj instanceof StructElement == false) {
			return false;
		}
		StructElement that = (StructElement) thatObj;
		return equals(this.getNone(), that.getNone())
				&& equals(this.getBooleanVal(), that.getBooleanVal())
				&& equals(this.getUnsignedLong(), that.getUnsignedLong())
				&& equals(this.getLongVal(), that.getLongVal())
				&& equals(this.getFloatVal(), that.getFloatVal())
				&& equals(this.getDoubleVal(), that.getDoubleVal())
				&& equals(this.getHexBinary(), that.getHexBinary())
				&& equals(this.getString(), that.getString())
				&& equals(this.getBits(), that.getBits())
				&& equals(this.getEnum(), that.getEnum())
				&& equals(this.getDate(), that.getDate())
				&& equals(this.getTime(), that.getTime())
				&& equals(this.getBACoid(), that.getBACoid())
				&& equals(this.getUnsignedByte(), that.getUnsignedByte())
				&& equals(this.getShortVal(), that.getShortVal())
				&& equals(this.getUnsignedShort(), that.getUnsignedShort())
				&& equals(this.getOid(), that.getOid())
				&& equals(this.getList(), that.getList())
				&& equals(this.getStruct(), that.getStruct())
				&& equals(this.getObjref(), that.getObjref())
				&& equals(this.getAttrref(), that.getAttrref())
				&& equals(this.getNumeric(), that.getNumeric())
				&& equals(this.getListof(), that.getListof())
				&& equals(this.getArray(), that.getArray());
	}

	/**
	 * Null matches only null; otherwise the first object's own equals decides.
	 */
	private boolean equals(Object thisObj, Object thatObj) {
		if (thisObj == null) {
			return thatObj == null;
		}

		return thisObj.equals(thatObj);
	}

	/**
	 * The wrapper is created and made current only when it is missing. Example: setDate("a"), then
	 * setTime("b"), then setDate("c") passes "c" to the existing Date, but curVal stays the Time,
	 * so toString still prints the Time.
	 */
	public void setDate(String date) {

		if (getDate() == null) {
			setDate(new Date());
		}

		getDate().setDate(date);
	}

	/**
	 * Same lazy pattern as setDate(String): the new HexBinary becomes current only on the call
	 * that creates it.
	 */
	public void setHexBinary(String hexBinary) {

		if (getHexBinary() == null) {
			setHexBinary(new HexBinary());
		}

		getHexBinary().setHexBinary(hexBinary);
	}

	public void setObjref(String objref) {

		if (getObjref() == null) {
			setObjref(new ObjRef());
		}

		getObjref().setObjRef(objref);
	}

	public void setOid(String oid) {

		if (getOid() == null) {
			setOid(new Oid());
		}

		getOid().setOid(oid);
	}

	/**
	 * The DomainString wrapper is created on first use; later calls reuse it and do not move
	 * curVal back to it.
	 */
	public void setString(String string) {

		if (getString() == null) {
			setString(new DomainString());
		}

		getString().setString(string);
	}

	public void setTime(String time) {

		if (getTime() == null) {
			setTime(new Time());
		}

		getTime().setTime(time);
	}

	/**
	 * super.clone copies every field by reference, curVal included. Only the first non-null kind
	 * in the chain below is deep-cloned, and curVal is pointed at that copy. Any other non-null
	 * kinds stay shared with the original. Example: after setEnum(e) then setBits(b), the original
	 * prints b, but the clone prints its copy of e and shares b with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		StructElement se = (StructElement) super.clone();

		// The priority order is enumObj, BACoid, attrref, listof, array, struct, list, then the
		// scalar and text kinds; reordering these branches changes which value a clone copies and
		// shows.
		if (null != this.enumObj) {
			se.enumObj = (Enum) this.enumObj.clone();
			se.curVal = se.enumObj;

		} else if (null != this.BACoid) {
			se.BACoid = (BACoid) this.BACoid.clone();
			se.curVal = se.BACoid;
			
		} else if (null != this.attrref) {
			se.attrref = (AttrRef) this.attrref.clone();
			se.curVal = se.attrref;
			
		} else if (null != this.listof) {
			se.listof = (ValueList) this.listof.clone();
			se.curVal = se.listof;
			
		} else if (null != this.array) {
			se.array = (ValueList) this.array.clone();
			se.curVal = se.array;
			
		} else if (null != this.struct) {
			se.struct = (Struct) this.struct.clone();
			se.curVal = se.struct;
			
		} else if (null != this.list) {
			se.list = (List) this.list.clone();
			se.curVal = se.list;
			
		} else if (null != this.booleanVal) {
			se.booleanVal = (BooleanPointer) this.booleanVal.clone();
			se.curVal = se.booleanVal;
			
		} else if (null != this.doubleVal) {
			se.doubleVal = (DoublePointer) this.doubleVal.clone();
			se.curVal = se.doubleVal;
			
		} else if (null != this.floatVal) {
			se.floatVal = (FloatPointer) this.floatVal.clone();
			se.curVal = se.floatVal;
			
		} else if (null != this.longVal) {
			se.longVal = (LongPointer) this.longVal.clone();
			se.curVal = se.longVal;
			
		} else if (null != this.shortVal) {
			se.shortVal = (ShortPointer) this.shortVal.clone();
			se.curVal = se.shortVal;
			
		} else if (null != this.unsignedByte) {
			se.unsignedByte = (IntegerPointer) this.unsignedByte.clone();
			se.curVal = se.unsignedByte;
			
		} else if (null != this.unsignedLong) {
			se.unsignedLong = (LongPointer) this.unsignedLong.clone();
			se.curVal = se.unsignedLong;
			
		} else if (null != this.unsignedShort) {
			se.unsignedShort = (IntegerPointer) this.unsignedShort.clone();
			se.curVal = se.unsignedShort;
			
		} else if (null != this.bits) {
			se.bits = (Bits) this.bits.clone();
			se.curVal = se.bits;
			
		} else if (null != this.date) {
			se.date = (Date) this.date.clone();
			se.curVal = se.date;
			
		} else if (null != this.hexBinary) {
			se.hexBinary = (HexBinary) this.hexBinary.clone();
			se.curVal = se.hexBinary;
			
		} else if (null != this.objref) {
			se.objref = (ObjRef) this.objref.clone();
			se.curVal = se.objref;
			
		} else if (null != this.oid) {
			se.oid = (Oid) this.oid.clone();
			se.curVal = se.oid;
			
		} else if (null != this.string) {
			se.string = (DomainString) this.string.clone();
			se.curVal = se.string;
			
		} else if (null != this.time) {
			se.time = (Time) this.time.clone();
			se.curVal = se.time;
			
		}

		// With none set, or only none or numeric set, no branch runs and the clone shares curVal,
		// which is then a String.
		return se;
	}

	/**
	 * @return the hash code.
	 */
	public int hashCode(){
	    // Arrays.hashCode over the same fields equals compares, in declaration order, with null
	    // entries counting as 0. Index and curVal are left out, as they are in equals.
	    return java.util.Arrays.hashCode(new Object[] { none, booleanVal, unsignedLong, longVal,
	            floatVal, doubleVal, hexBinary, string, bits, enumObj, date, time, BACoid,
	            unsignedByte, shortVal, unsignedShort, oid, list, struct, objref, attrref, numeric,
	            listof, array });
	}
}
