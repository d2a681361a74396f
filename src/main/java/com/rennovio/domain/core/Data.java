/*
 * Holds one decoded BACnet property value as a set of typed holder fields plus curVal, which
 * points at whichever holder a setter stored last. decode builds a Data from a BACnetReader
 * through the same setters. getCurrentValue, equals and hashCode go by curVal, while
 * getDataTypeAsNumeric, isNilOrEmpty, clone and updateCurVal pick a field by walking fixed if-else
 * chains. Setters never clear other fields, so several fields can be non-null at once, and each
 * chain then chooses by its own order, not by which setter ran last. The setters for propId,
 * uniqueProp and color keep those values beside the value and do not assign them to curVal.
 */
package com.rennovio.domain.core;

import com.rennovio.domain.AttributeDataTypes;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;

import java.awt.Color;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * BACNet Data
 * 
 * "The range of values in the name space for object properties is restricted to
 * those data types that are required to specify the characteristics and control
 * the other BACnet objects."
 * 
 */
public class Data implements CanClone {

	/**
	 * Sentinel held in curVal until a value setter runs; getCurrentValue and isNotInitialized
	 * recognise it with equals, so the text itself is what counts.
	 */
	public static final String NO_VALUE_SET = "No Value Set!";

	/**
	 * Tag that decode looks for before the value; when it is present, the UniqueProp is read
	 * between an open and a close of this tag.
	 */
	private static final short UNIQUE_PROPERTY_TAG = 0;

	/**
	 * Tag wrapping the value itself; when it is absent, decode calls setNone instead of reading a
	 * value.
	 */
	private static final short ELEMENT_VALUE_TAG = 1;
	/**
	 * Tag Symbols
	 */
	private static final byte BOOLEAN = 1;
	/**
	 * Each tag number here selects one case of the decode switch and is passed back to the
	 * matching read call; a tag number with no constant falls to the default case and leaves the
	 * value unset.
	 */
	private static final byte UNSIGNED_LONG = 2;

	private static final byte LONG = 3;
	private static final byte FLOAT = 4;
	private static final byte DOUBLE = 5;

	private static final byte STRING = 7;
	private static final byte ENUM = 9;

	private static final byte UNSIGNED_BYTE = 16;
	private static final byte SHORT = 17;
	private static final byte UNSIGNED_SHORT = 18;

	/**
	 * DATE and TIME are read as strings and handed to the String overloads of setDate and setTime.
	 */
	private static final byte DATE = 10;
	private static final byte TIME = 11;

	/**
	 * logging
	 */
	private static Logger logger = LogManager.getLogger(Data.class);

	/**
	 * ASN.1 Choice of Data Types
	 */
	private UniqueProp uniqueProp;

	/**
	 * Set to the empty string only by setNone; its being non-null makes getDataTypeAsNumeric
	 * report NONE and updateCurVal take the none branch.
	 */
	private String none;

	private com.rennovio.domain.core.Enum enumObj;

	private BACoid BACoid;

	private AttrRef attrref;

	/* Domain Specific Data structures from ASN.1 */
	private String numeric;
	private ValueList listof;
	private ValueList array;
	/**
	 * Points at the holder most recently stored by a value setter, or at the empty string after
	 * setNone or setNumeric; it starts as the sentinel so an untouched Data reads as not
	 * initialised.
	 */
	private Object curVal = NO_VALUE_SET;
	private Struct struct;
	private List list;
	private BooleanPointer booleanVal;
	private DoublePointer doubleVal;
	private FloatPointer floatVal;
	private LongPointer longVal;
	private ShortPointer shortVal;
	/**
	 * Unsigned byte and unsigned short are both kept as IntegerPointer, and unsigned long shares
	 * LongPointer with longVal, so the field, not the holder class, tells these types apart.
	 */
	private IntegerPointer unsignedByte;
	private LongPointer unsignedLong;
	private IntegerPointer unsignedShort;
	/** The unique identifier for the property the Data will apply to */
	private Integer propId;
	private Bits bits;

	private Date date;

	private HexBinary hexBinary;
	private ObjRef objref;
	private Oid oid;
	private DomainString string;
	private Time time;
	/**
	 * Kept beside the value: setColor does not touch curVal, yet clone and updateCurVal treat
	 * color as the last choice of their chains.
	 */
	private Color color;

	public Data() {
		super();
	}

	public void setPropId(final Integer propId) {
		this.propId = propId;
	}

	/**
	 * Convenience method to obtain the current value of the data object.
	 * 
	 * @return The current value, or null if no value has been set.
	 */
	public Object getCurrentValue() {
		// Uses equals, not identity, so a value that is itself the string "No Value Set!" also
		// reads as unset. A null curVal is returned as null; the shown setters can store null, for
		// example setEnum(null).
		if (Data.NO_VALUE_SET.equals(curVal)) {
			return null;
		} else {
			return curVal;
		}
	}

	/**
	 * Convenience method to check if the data object has been set with a value.
	 * 
	 * @return True if there has not been a value set on the data object, false
	 *         otherwise.
	 */
	public boolean isNotInitialized() {
		// Turns false once any setter that assigns curVal has run, including setNone; setPropId,
		// setUniqueProp and setColor leave it true.
		return Data.NO_VALUE_SET.equals(curVal);
	}

	public void setUniqueProp(final UniqueProp uniqueProp) {
		this.uniqueProp = uniqueProp;
	}

	public void setNone() {
		// The empty string marks the none choice; curVal gets the same empty string, so
		// getCurrentValue returns "" rather than null.
		none = "";
		curVal = none;
	}

	@Deprecated
	public void setNone(final String none) {
		// The argument is ignored; the effect is the same as calling setNone().
		setNone();
	}

	public void setEnum(final com.rennovio.domain.core.Enum enumObj) {
		this.enumObj = enumObj;
		curVal = this.enumObj;
	}

	public void setBACoid(final BACoid coId) {
		this.BACoid = coId;
		curVal = this.BACoid;
	}

	public void setAttrref(final AttrRef attrref) {
		this.attrref = attrref;
		curVal = attrref;
	}

	public void setNumeric(final String numeric) {
		this.numeric = numeric;
		// curVal becomes the empty string, not the numeric text, so getCurrentValue returns "";
		// the text is read back with getNumeric.
		this.curVal = "";
	}

	public void setListof(final ValueList listof) {
		this.listof = listof;
		this.curVal = this.listof;
	}

	public void setArray(final ValueList array) {
		this.array = array;
		this.curVal = array;
	}

	public void setStruct(final Struct struct) {
		this.struct = struct;
		this.curVal = struct;
	}

	public void setList(final List list) {
		this.list = list;
		this.curVal = this.list;
	}

	/**
	 * @param boolean1
	 *          - value for boolean
	 */
	public void setBooleanVal(final boolean boolean1) {
		// Wraps the primitive in a new holder and delegates, so the primitive and holder overloads
		// store the value the same way.
		setBooleanVal(new BooleanPointer(boolean1));
	}

	public void setBooleanVal(final BooleanPointer boolean1) {
		this.booleanVal = boolean1;
		this.curVal = boolean1;
	}

	/**
	 * @param unsigned1
	 *          - value for unsigned
	 */
	public void setUnsignedLong(final long unsigned1) {
		setUnsignedLong(new LongPointer(unsigned1));
	}

	public void setUnsignedLong(final LongPointer unsignedPointer) {
		this.unsignedLong = unsignedPointer;
		curVal = unsignedPointer;
	}

	/**
	 * @param long1
	 *          - value for long
	 */
	public void setLongVal(final long long1) {
		setLongVal(new LongPointer(long1));
	}

	public void setLongVal(final LongPointer longPointer) {
		this.longVal = longPointer;
		curVal = longPointer;
	}

	/**
	 * @param float1
	 *          - value for float
	 */
	public void setFloatVal(final float float1) {
		setFloatVal(new FloatPointer(float1));
	}

	public void setFloatVal(final FloatPointer floatPointer) {
		this.floatVal = floatPointer;
		curVal = floatPointer;
	}

	/**
	 * @param double1
	 *          - value for double
	 */
	public void setDoubleVal(final double double1) {
		setDoubleVal(new DoublePointer(double1));
	}

	public void setDoubleVal(final DoublePointer doublePointer) {
		this.doubleVal = doublePointer;
		curVal = doublePointer;
	}

	public void setHexBinary(final HexBinary hexBinary) {
		this.hexBinary = hexBinary;
		curVal = hexBinary;
	}

	public void setHexBinary(final String hexBinary) {
		// An existing holder is reused instead of replaced, so curVal is only repointed when a new
		// holder is created here; otherwise curVal keeps whatever the last setter stored, and a
		// holder received from another Data through updateCurVal is changed for both objects.
		if (null == getHexBinary()) {
			setHexBinary(new HexBinary());
		}
		getHexBinary().setHexBinary(hexBinary);
	}

	public void setString(final DomainString string) {
		this.string = string;
		curVal = string;
	}

	public void setBits(final Bits bits) {
		this.bits = bits;
		curVal = bits;
	}

	public void setDate(final Date date) {
		this.date = date;
		curVal = date;
	}

	public void setTime(final Time time) {
		this.time = time;
		curVal = time;
	}

	/**
	 * Set the value for the BACnet Data object
	 * 
	 * @param unsignedInt
	 *          - the value (integer)
	 */
	public void setUnsignedByte(final int unsignedInt) {
		setUnsignedByte(new IntegerPointer(unsignedInt));
	}

	public void setUnsignedByte(final IntegerPointer unsignedPointer) {
		this.unsignedByte = unsignedPointer;
		curVal = unsignedPointer;
	}

	/**
	 * Set the value for the BACnet Data object
	 * 
	 * @param shortInt
	 *          - the value (short)
	 */
	public void setShortVal(final short shortInt) {
		setShortVal(new ShortPointer(shortInt));
	}

	public void setShortVal(final ShortPointer shortPointer) {
		this.shortVal = shortPointer;
		curVal = shortPointer;
	}

	/**
	 * Set the value for the BACnet Data object
	 * 
	 * @param unsignedShort
	 *          - the value (integer)
	 */
	public void setUnsignedShort(final int unsignedShort) {
		setUnsignedShort(new IntegerPointer(unsignedShort));
	}

	public void setUnsignedShort(final IntegerPointer unsignedPointer) {
		this.unsignedShort = unsignedPointer;
		curVal = unsignedPointer;
	}

	public void setOid(final Oid Oid) {
		this.oid = Oid;
		curVal = this.oid;
	}

	public void setObjref(final ObjRef Objref) {
		this.objref = Objref;
		curVal = this.objref;
	}

	public Integer getPropId() {
		return propId;
	}

	public UniqueProp getUniqueProp() {
		return uniqueProp;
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

	public com.rennovio.domain.core.Enum getEnum() {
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

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Lists only non-null fields in a fixed order, each followed by ", " except unsignedShort;
		// after setNone alone the result is "Data [curVal=, none=, ]".
		builder.append("Data [");
		if (BACoid != null) {
			builder.append("BACoid=").append(BACoid).append(", ");
		}
		if (array != null) {
			builder.append("array=").append(array).append(", ");
		}
		if (attrref != null) {
			builder.append("attrref=").append(attrref).append(", ");
		}
		if (bits != null) {
			builder.append("bits=").append(bits).append(", ");
		}
		if (booleanVal != null) {
			builder.append("booleanVal=").append(booleanVal).append(", ");
		}
		if (color != null) {
			builder.append("color=").append(color).append(", ");
		}
		if (curVal != null) {
			builder.append("curVal=").append(curVal).append(", ");
		}
		if (date != null) {
			builder.append("date=").append(date).append(", ");
		}
		if (doubleVal != null) {
			builder.append("doubleVal=").append(doubleVal).append(", ");
		}
		if (enumObj != null) {
			builder.append("enumObj=").append(enumObj).append(", ");
		}
		if (floatVal != null) {
			builder.append("floatVal=").append(floatVal).append(", ");
		}
		if (hexBinary != null) {
			builder.append("hexBinary=").append(hexBinary).append(", ");
		}
		if (list != null) {
			builder.append("list=").append(list).append(", ");
		}
		if (listof != null) {
			builder.append("listof=").append(listof).append(", ");
		}
		if (longVal != null) {
			builder.append("longVal=").append(longVal).append(", ");
		}
		if (none != null) {
			builder.append("none=").append(none).append(", ");
		}
		if (numeric != null) {
			builder.append("numeric=").append(numeric).append(", ");
		}
		if (objref != null) {
			builder.append("objref=").append(objref).append(", ");
		}
		if (oid != null) {
			builder.append("oid=").append(oid).append(", ");
		}
		if (propId != null) {
			builder.append("propId=").append(propId).append(", ");
		}
		if (shortVal != null) {
			builder.append("shortVal=").append(shortVal).append(", ");
		}
		if (string != null) {
			builder.append("string=").append(string).append(", ");
		}
		if (struct != null) {
			builder.append("struct=").append(struct).append(", ");
		}
		if (time != null) {
			builder.append("time=").append(time).append(", ");
		}
		if (uniqueProp != null) {
			builder.append("uniqueProp=").append(uniqueProp).append(", ");
		}
		if (unsignedByte != null) {
			builder.append("unsignedByte=").append(unsignedByte).append(", ");
		}
		if (unsignedLong != null) {
			builder.append("unsignedLong=").append(unsignedLong).append(", ");
		}
		if (unsignedShort != null) {
			builder.append("unsignedShort=").append(unsignedShort);
		}
		builder.append("]");
		return builder.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Only curVal, propId and uniqueProp take part, with curVal compared through its holder's
		// own equals; two Data objects with different leftover fields but equal current holders
		// compare equal.
		final Data other = (Data) obj;
		if (curVal == null) {
			if (other.curVal != null) {
				return false;
			}
		} else if (!curVal.equals(other.curVal)) {
			return false;
		}
		if (propId == null) {
			if (other.propId != null) {
				return false;
			}
		} else if (!propId.equals(other.propId)) {
			return false;
		}
		if (uniqueProp == null) {
			if (other.uniqueProp != null) {
				return false;
			}
		} else if (!uniqueProp.equals(other.uniqueProp)) {
			return false;
		}
		return true;
	}

	/**
	 * This method is for checking which sub-field within Data is set and setting
	 * the current Data to latest one.
	 * 
	 * @param inputData
	 */
	public void updateCurVal(final Data inputData) {
		// uniqueProp is copied first and unconditionally, so a null in the input clears it here
		// even when no value field is copied.
		this.setUniqueProp(inputData.getUniqueProp());
		// Only the first non-null input field in this order is copied, by reference; an input
		// holding both an array and a booleanVal passes on only the array. When nothing matches,
		// only uniqueProp changes. This order differs from getDataTypeAsNumeric, which checks none
		// and enumObj first.
		if (inputData.getArray() != null) {
			this.setArray(inputData.getArray());
		} else if (inputData.getAttrref() != null) {
			this.setAttrref(inputData.getAttrref());
		} else if (inputData.getBACoid() != null) {
			this.setBACoid(inputData.getBACoid());
		} else if (inputData.getBits() != null) {
			this.setBits(inputData.getBits());
		} else if (inputData.getBooleanVal() != null) {
			this.setBooleanVal(inputData.getBooleanVal());
		} else if (inputData.getDate() != null) {
			this.setDate(inputData.getDate());
		} else if (inputData.getDoubleVal() != null) {
			this.setDoubleVal(inputData.getDoubleVal());
		} else if (inputData.getEnum() != null) {
			this.setEnum(inputData.getEnum());
		} else if (inputData.getFloatVal() != null) {
			this.setFloatVal(inputData.getFloatVal());
		} else if (inputData.getHexBinary() != null) {
			this.setHexBinary(inputData.getHexBinary());
		} else if (inputData.getList() != null) {
			this.setList(inputData.getList());
		} else if (inputData.getListof() != null) {
			this.setListof(inputData.getListof());
		} else if (inputData.getLongVal() != null) {
			this.setLongVal(inputData.getLongVal());
		} else if (inputData.getNone() != null) {
			// The input's none text is not copied; setNone stores its own empty string.
			this.setNone();
		} else if (inputData.getNumeric() != null) {
			this.setNumeric(inputData.getNumeric());
		} else if (inputData.getObjref() != null) {
			this.setObjref(inputData.getObjref());
		} else if (inputData.getOid() != null) {
			this.setOid(inputData.getOid());
		} else if (this.getPropId() != null) {
			// propId is no value; the input's own propId must not hide a value checked below it
			this.setPropId(inputData.getPropId());
		} else if (inputData.getShortVal() != null) {
			this.setShortVal(inputData.getShortVal());
		} else if (inputData.getString() != null) {
			this.setString(inputData.getString());
		} else if (inputData.getStruct() != null) {
			this.setStruct(inputData.getStruct());
		} else if (inputData.getTime() != null) {
			this.setTime(inputData.getTime());
		} else if (inputData.getUnsignedByte() != null) {
			this.setUnsignedByte(inputData.getUnsignedByte());
		} else if (inputData.getUnsignedLong() != null) {
			this.setUnsignedLong(inputData.getUnsignedLong());
		} else if (inputData.getUnsignedShort() != null) {
			this.setUnsignedShort(inputData.getUnsignedShort());
		} else if (inputData.getColor() != null) {
			// setColor leaves curVal as it was, so this branch changes only the color field.
			this.setColor(inputData.getColor());
		}
	}

	public void setDate(final String date) {
		if (getDate() == null) {
			// Same lazy pattern as setHexBinary(String): an existing Date holder is updated in
			// place, and a null string makes that holder nil rather than clearing the field.
			setDate(new Date());
		}
		getDate().setDate(date);
	}

	public void setObjref(final String objref) {
		// Creates the holder only when none exists, then writes the text into it; a holder shared
		// with another Data is updated for both.
		if (null == getObjref()) {
			setObjref(new ObjRef());
		}
		getObjref().setObjRef(objref);
	}

	public void setOid(final String oid) {
		if (getOid() == null) {
			setOid(new Oid());
		}
		getOid().setOid(oid);
	}

	public void setString(final String string) {
		if (getString() == null) {
			setString(new DomainString());
		}
		getString().setString(string);
	}

	public void setTime(final String time) {
		if (null == getTime()) {
			setTime(new Time());
		}
		getTime().setTime(time);
	}

	/**
	 * Clones data
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		if (logger.isDebugEnabled()) {
			logger.debug("Cloning DATA");
		}
		// super.clone copies every field by reference; the chain below then replaces only the
		// first non-null holder, in this order, with its own clone and repoints curVal at it, so
		// any further set fields stay shared with the original.
		final Data clonedData = (Data) super.clone();
		if (null != enumObj) {
			clonedData.enumObj = (com.rennovio.domain.core.Enum) enumObj.clone();
			clonedData.curVal = clonedData.enumObj;
		} else if (null != BACoid) {
			clonedData.BACoid = (BACoid) BACoid.clone();
			clonedData.curVal = clonedData.BACoid;
		} else if (null != attrref) {
			clonedData.attrref = (AttrRef) attrref.clone();
			clonedData.curVal = clonedData.attrref;
		} else if (null != listof) {
			clonedData.listof = (ValueList) listof.clone();
			clonedData.curVal = clonedData.listof;
		} else if (null != array) {
			clonedData.array = (ValueList) array.clone();
			clonedData.curVal = clonedData.array;
		} else if (null != struct) {
			clonedData.struct = (Struct) struct.clone();
			clonedData.curVal = clonedData.struct;
		} else if (null != list) {
			clonedData.list = (List) list.clone();
			clonedData.curVal = clonedData.list;
		} else if (null != booleanVal) {
			clonedData.booleanVal = (BooleanPointer) booleanVal.clone();
			clonedData.curVal = clonedData.booleanVal;
		} else if (null != doubleVal) {
			clonedData.doubleVal = (DoublePointer) doubleVal.clone();
			clonedData.curVal = clonedData.doubleVal;
		} else if (null != floatVal) {
			clonedData.floatVal = (FloatPointer) floatVal.clone();
			clonedData.curVal = clonedData.floatVal;
		} else if (null != longVal) {
			clonedData.longVal = (LongPointer) longVal.clone();
			clonedData.curVal = clonedData.longVal;
		} else if (null != shortVal) {
			clonedData.shortVal = (ShortPointer) shortVal.clone();
			clonedData.curVal = clonedData.shortVal;
		} else if (null != unsignedByte) {
			clonedData.unsignedByte = (IntegerPointer) unsignedByte.clone();
			clonedData.curVal = clonedData.unsignedByte;
		} else if (null != unsignedLong) {
			clonedData.unsignedLong = (LongPointer) unsignedLong.clone();
			clonedData.curVal = clonedData.unsignedLong;
		} else if (null != unsignedShort) {
			clonedData.unsignedShort = (IntegerPointer) unsignedShort.clone();
			clonedData.curVal = clonedData.unsignedShort;
		} else if (null != bits) {
			clonedData.bits = (Bits) bits.clone();
			clonedData.curVal = clonedData.bits;
		} else if (null != date) {
			clonedData.date = (Date) date.clone();
			clonedData.curVal = clonedData.date;
		} else if (null != hexBinary) {
			clonedData.hexBinary = (HexBinary) hexBinary.clone();
			clonedData.curVal = clonedData.hexBinary;
		} else if (null != objref) {
			clonedData.objref = (ObjRef) objref.clone();
			clonedData.curVal = clonedData.objref;
		} else if (null != oid) {
			clonedData.oid = (Oid) oid.clone();
			clonedData.curVal = clonedData.oid;
		} else if (null != string) {
			clonedData.string = (DomainString) string.clone();
			clonedData.curVal = clonedData.string;
		} else if (null != time) {
			clonedData.time = (Time) time.clone();
			clonedData.curVal = clonedData.time;
		} else if (null != color) {
			// Color is rebuilt from getRGB with the int constructor instead of being cloned.
			clonedData.color = new Color(color.getRGB());
			clonedData.curVal = clonedData.color;
		}

		return clonedData;
	}

	/**
	 * Helper method to get the type of the data the Data object encapsulates.
	 * 
	 * @return The numeric BACnet data type the current Data value reflects. Uses
	 *         an int value which will return -1 in cases of unknown data types.
	 */
	public int getDataTypeAsNumeric() {
		// Starts at -1, which is returned when none of the checked fields is set; color, propId
		// and uniqueProp are not checked, so a Data with only a colour also gives -1.
		int dataType = -1;

		// none is checked first, so a Data that had setNone and then setBooleanVal still reports
		// NONE_DATA_TYPE; likewise setEnum followed by setLongVal reports ENUM_DATA_TYPE while
		// curVal holds the long.
		if (null != none) {
			dataType = AttributeDataTypes.NONE_DATA_TYPE;
		} else if (null != enumObj) {
			dataType = AttributeDataTypes.ENUM_DATA_TYPE;
		} else if (null != BACoid) {
			dataType = AttributeDataTypes.BAC_OID_DATA_TYPE;
		} else if (null != attrref) {
			dataType = AttributeDataTypes.ATTRIBUTE_REFERENCE_DATA_TYPE;
		} else if (null != numeric) {
			dataType = AttributeDataTypes.NUMERIC_DATA_TYPE;
		} else if (null != listof) {
			dataType = AttributeDataTypes.LISTOF_DATA_TYPE;
		} else if (null != array) {
			dataType = AttributeDataTypes.ARRAY_DATA_TYPE;
		} else if (null != struct) {
			dataType = AttributeDataTypes.STRUCT_DATA_TYPE;
		} else if (null != list) {
			dataType = AttributeDataTypes.LIST_DATA_TYPE;
		} else if (null != booleanVal) {
			dataType = AttributeDataTypes.BOOL_DATA_TYPE;
		} else if (null != doubleVal) {
			dataType = AttributeDataTypes.DOUBLE_DATA_TYPE;
		} else if (null != floatVal) {
			dataType = AttributeDataTypes.FLOAT_DATA_TYPE;
		} else if (null != longVal) {
			dataType = AttributeDataTypes.LONG_DATA_TYPE;
		} else if (null != shortVal) {
			dataType = AttributeDataTypes.SHORT_DATA_TYPE;
		} else if (null != unsignedByte) {
			dataType = AttributeDataTypes.BYTE_DATA_TYPE;
		} else if (null != unsignedLong) {
			dataType = AttributeDataTypes.ULONG_DATA_TYPE;
		} else if (null != unsignedShort) {
			dataType = AttributeDataTypes.USHORT_DATA_TYPE;
		} else if (null != bits) {
			dataType = AttributeDataTypes.BIT_STRING_DATA_TYPE;
		} else if (null != date) {
			dataType = AttributeDataTypes.DATE_DATA_TYPE;
		} else if (null != hexBinary) {
			dataType = AttributeDataTypes.OCTET_STRING_DATA_TYPE;
		} else if (null != objref) {
			dataType = AttributeDataTypes.OBJECT_REFERENCE_DATA_TYPE;
		} else if (null != oid) {
			dataType = AttributeDataTypes.OID_DATA_TYPE;
		} else if (null != string) {
			dataType = AttributeDataTypes.STRING_DATA_TYPE;
		} else if (null != time) {
			dataType = AttributeDataTypes.TIME_DATA_TYPE;
		}

		return dataType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Combines the same three fields that equals compares, so equal Data objects get equal
		// hash codes.
		result = prime * result + ((curVal == null) ? 0 : curVal.hashCode());
		result = prime * result + ((propId == null) ? 0 : propId.hashCode());
		result = prime * result + ((uniqueProp == null) ? 0 : uniqueProp.hashCode());

		return result;
	}

	/**
	 * Static method to decode and return a new java Data object from the input
	 * stream.
	 * 
	 * @param in
	 *          - BACnetReader to read data types from
	 * @return - a new Data object (value type CAN be null!)
	 * @throws BACnetException
	 */
	public static Data decode(final BACnetReader in) throws BACnetException {
		Data ret = null;
		// ret is always assigned this new Data, so decode never returns null; what may be missing
		// is the value inside it.
		final Data data = new Data();

		// Optional unique property
		if (in.peekForTagNumberCS() == UNIQUE_PROPERTY_TAG) {
			in.readOpenCS(UNIQUE_PROPERTY_TAG);
			data.setUniqueProp(UniqueProp.decode(in));
			in.readCloseCS(UNIQUE_PROPERTY_TAG);
		}

		// switch to determine which data found
		if (in.peekForTagNumberCS() == ELEMENT_VALUE_TAG) {
			in.readOpenCS(ELEMENT_VALUE_TAG);

			// The inner tag number chooses the setter; an unknown number reaches default, so no
			// setter runs and the result still reports isNotInitialized.
			switch (in.peekForTagNumberCS()) {
				case BOOLEAN:
					data.setBooleanVal(in.readBooleanCS(BOOLEAN));
					break;
				case UNSIGNED_LONG:
					data.setUnsignedLong(in.readUnsignedCS(UNSIGNED_LONG));
					break;
				case LONG:
					data.setLongVal(in.readSignedCS(LONG));
					break;
				case FLOAT:
					data.setFloatVal(in.readRealCS(FLOAT));
					break;
				case DOUBLE:
					data.setDoubleVal(in.readDoubleCS(DOUBLE));
					break;
				case STRING:
					data.setString(in.readStringCS(STRING));
					break;
				case ENUM:
					// An enum is itself wrapped in open and close tags, and Enum.decode reads what
					// lies between them.
					in.readOpenCS(ENUM);
					data.setEnum(com.rennovio.domain.core.Enum.decode(in));
					in.readCloseCS(ENUM);
					break;
				case DATE:
					data.setDate(in.readStringCS(DATE));
					break;
				case TIME:
					data.setTime(in.readStringCS(TIME));
					break;
				case UNSIGNED_BYTE:
					data.setUnsignedByte((int) in.readUnsignedCS(UNSIGNED_BYTE));
					break;
				case SHORT:
					// The cast to short keeps only the low 16 bits of the decoded number, so a
					// decoded 70000 becomes 4464.
					data.setShortVal((short) in.readSignedCS(SHORT));
					break;
				case UNSIGNED_SHORT:
					data.setUnsignedShort((int) in.readUnsignedCS(UNSIGNED_SHORT));
					break;
				default:
					break;
			}

			in.readCloseCS(ELEMENT_VALUE_TAG);
		} else {
			data.setNone();
		}

		ret = data;

		return ret;
	}

	/**
	 * utility to help in verifying that a datum is empty
	 */
	public boolean isNilOrEmpty() {
		// Looks only at the first non-null field, in the same order as clone, and returns false
		// when none of them is set, including a Data holding only none, numeric or a colour.
		boolean isEmptyOrNil = false;

		if (null != enumObj) {
			if (enumObj.isNil() || null == enumObj.getContent() || enumObj.getContent().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != BACoid) {
			if (BACoid.isNil() || null == BACoid.getContent() || BACoid.getContent().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != attrref) {
			if (attrref.isNil()) {
				isEmptyOrNil = true;
			}
		} else if (null != listof) {
			// An empty array from getCurValue counts as empty, the same as a nil list.
			if (listof.isNil() || 0 == listof.getCurValue().length) {
				isEmptyOrNil = true;
			}
		} else if (null != array) {
			if (array.isNil() || 0 == array.getCurValue().length) {
				isEmptyOrNil = true;
			}
		} else if (null != struct) {
			// A struct has no nil check here; only a null or empty element collection counts.
			if (null == struct.getStructElement() || struct.getStructElement().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != list) {
			if (list.isNil() || null == list.getListElement() || list.getListElement().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != booleanVal) {
			if (booleanVal.isNil() || null == booleanVal.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != doubleVal) {
			if (doubleVal.isNil() || null == doubleVal.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != floatVal) {
			if (floatVal.isNil() || null == floatVal.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != longVal) {
			if (longVal.isNil() || null == longVal.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != shortVal) {
			if (shortVal.isNil() || null == shortVal.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != unsignedByte) {
			if (unsignedByte.isNil() || null == unsignedByte.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != unsignedLong) {
			if (unsignedLong.isNil() || null == unsignedLong.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != unsignedShort) {
			if (unsignedShort.isNil() || null == unsignedShort.getValue()) {
				isEmptyOrNil = true;
			}
		} else if (null != bits) {
			if (bits.isNil() || null == bits.getContents() || bits.getContents().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != date) {
			// Date.getDate already returns null for a nil date, so the null check covers that case
			// too; a date set to "" also counts as empty.
			if (date.isNil() || null == date.getDate() || date.getDate().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != hexBinary) {
			if (hexBinary.isNil() || null == hexBinary.getHexBinary() || hexBinary.getHexBinary().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != objref) {
			if (objref.isNil() || null == objref.getObjRef() || objref.getObjRef().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != oid) {
			if (oid.isNil() || null == oid.getOid() || oid.getOid().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != string) {
			if (string.isNil() || null == string.getString() || string.getString().isEmpty()) {
				isEmptyOrNil = true;
			}
		} else if (null != time) {
			if (time.isNil() || null == time.getTime() || time.getTime().isEmpty()) {
				isEmptyOrNil = true;
			}
		}

		return isEmptyOrNil;
	}
}
