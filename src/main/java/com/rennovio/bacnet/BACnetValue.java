package com.rennovio.bacnet;

import java.util.List;

/**
 * Stores a single value going in or out of a BACnet value or list.
 *
 * In BACnet, all values are encoded in the same way as tagged values. Internally this class store a single tagnumber
 * along with its respective value (if any). This value of this tag can be retrieved using the public methods of this
 * class.
 */
public final class BACnetValue {

	private final static String BAD_UINT32_MSG = "value must be in the range of a valid 4 byte unsigned integer";

	private final static long UINT32_MAX_VALUE = 0xFFFFFFFFl; // Note lower case ell for longs

	/**
	 * Stores the tagnumber of this object.
	 *
	 * @see Tag for a list of possible tagnumbers.
	 */
	private final byte tagNumber;

	/**
	 * Stores the value for this item. Note that only certain java types are stored here.
	 *
	 * <li>Boolean - 1</li> <li>Long - 2,9</li> <li>Integer - 3</li> <li>Float - 4</li> <li>Double - 5</li> <li>OctetString - 6</li>
	 * <li>String - 7</li> <li>BitString - 8</li> <li>BACnetDate - 10</li> <li>BACnetTime - 11</li> <li>ObjectIdentifier - 12</li>
	 */
	private final Object value;

	/**
	 * Stores the list of objects when this value is a list (tag 21). Otherwise null is referenced.
	 */
	private final List<BACnetValue> listValue;

	/*
	 * Convenience constructor (DRY) using a primitive for value.
	 */
	private BACnetValue(byte tagNumber, Object value) {
		this.tagNumber = tagNumber;
		this.value = value;
		this.listValue = null;
	}

	/**
	 * Tag 21 marks a list; list values keep only listValue, and value stays null.
	 */
	private BACnetValue(List<BACnetValue> list) {
		this.tagNumber = 21;
		this.value = null;
		this.listValue = list;
	}

	/**
	 * Returns the tag number stored in this item.
	 */
	byte getTagNumber() {
		return this.tagNumber;
	}

	/**
	 * Returns the tag name stored in this item. Tag names are of the UPPER_CASE variety as in the BACnet specification.
	 */
	public String getTagString() {
		// bounds check
		if (this.tagNumber < 0 || this.tagNumber >= Tag.TagStrings.length) {
			return "UNKNOWN";
		} else {
			return Tag.TagStrings[this.tagNumber];
		}
	}

	/**
	 * Returns a BacnetValue representing a null value.
	 */
	static public BACnetValue fromNull() {
		return new BACnetValue(Tag.NULL, null);
	}

	/**
	 * Returns a BACnetValue representng a boolean value.
	 */
	static public BACnetValue fromBoolean(boolean value) {
		return new BACnetValue(Tag.BOOLEAN, value);
	}

	/**
	 * Returns a BACnetValue representng a real value.
	 */
	static public BACnetValue fromReal(float value) {
		return new BACnetValue(Tag.REAL, value);
	}

	/**
	 * Returns a BACnetValue representng a signed integer (INT32) value.
	 *
	 * Java does not support unsigned types. For unsigned values use @see unsignedValue
	 */
	static public BACnetValue fromSigned(int value) {
		return new BACnetValue(Tag.SIGNED, value);
	}

	/**
	 * Returns a BACnetValue representng a tag of type double.
	 */
	static public BACnetValue fromDouble(double value) {
		return new BACnetValue(Tag.DOUBLE, value);
	}

	/**
	 * Returns a BACnetValue representng an unsigned integer (UINT32) value.
	 *
	 * Java does not support unsigned types, so this is simulated using a long.
	 */
	static public BACnetValue fromUnsigned(long intValue) {
		// Only 0 to 0xFFFFFFFF is accepted, so a negative long cannot pass as a large unsigned
		// value.
		if (intValue < 0 || intValue > UINT32_MAX_VALUE) {
			throw new IllegalArgumentException(BAD_UINT32_MSG);
		} else {
			return new BACnetValue(Tag.UNSIGNED, intValue);
		}
	}

	/**
	 * Returns a BACnetValue representng a bitstring value.
	 */
	static public BACnetValue fromBitString(BitString bitString) {
		return new BACnetValue(Tag.BIT_STRING, bitString);
	}

	/**
	 * Returns a BACnetValue representng a string value.
	 */
	static public BACnetValue fromString(String str) {
		return new BACnetValue(Tag.STRING, str);
	}

	/**
	 * Returns a BACnetValue representng an UINT32 value.
	 *
	 * Java does not have unsigned types, so the UINT32 is represented by a long. Note that an exception will be thrown if the value is
	 * negative or > 0xFFFFFFFF.
	 */
	static public BACnetValue fromEnumerated(long intValue) {
		// Has the same UINT32 range rule as fromUnsigned.
		if (intValue < 0 || intValue > UINT32_MAX_VALUE) {
			throw new IllegalArgumentException(BAD_UINT32_MSG);
		} else {
			return new BACnetValue(Tag.ENUMERATED, intValue);
		}

	}

	/**
	 * Returns a BACnetValue representng a BACnetDate value.
	 */
	static public BACnetValue fromDate(BACnetDate bacnetDate) {
		return new BACnetValue(Tag.DATE, bacnetDate);
	}

	/**
	 * Returns a BACnetValue representng a BACnetTime value.
	 */
	static public BACnetValue fromTime(BACnetTime bacnetTime) {
		return new BACnetValue(Tag.TIME, bacnetTime);
	}


	/**
	 * Returns a BACnetValue representng an ObjectIdentifier value.
	 */
	static public BACnetValue fromObjectIdentifier(ObjectIdentifier oid) {
		return new BACnetValue(Tag.OBJECT_IDENTIFIER, oid);
	}

	/**
	 * Returns a BACnetValue representng an OctetString value.
	 */
	static public BACnetValue fromOctetString(OctetString octetString) {
		return new BACnetValue(Tag.OCTET_STRING, octetString);
	}

	/**
	 * Returns a BACnetValue representng a list of values.
	 */
	static public BACnetValue fromList(List<BACnetValue> list) {
		return new BACnetValue(list);
	}

	/**
	 * Returns a boolean value indicating if this object stores a null value. In Bacnet a null value is a tag of type NULL with no content and is
	 * different from a reference to a Java Null object (null).
	 */
	public boolean isNull() {
		return this.tagNumber == Tag.NULL;
	}

	public boolean isBoolean() {
		return this.tagNumber == Tag.BOOLEAN;
	}

	/**
	 * Determines whether the internal datatype is an unsigned type (UINT32).
	 *
	 * Java does not support unsigned types. In all cases an unsigned value can be extracted using standard Java primitive types (eg. Boolean -
	 * boolean, Long - long, Float - float) etc. For UINT, Java Long type should be used.
	 *
	 * You can use the method in this class to confirm that the type is a BACnet Unsigned type.
	 */
	public boolean isUnsigned() {
		return this.tagNumber == Tag.UNSIGNED;
	}

	/**
	 * Determines whether the internal datatype is a signed type.
	 *
	 * @return true if value is signed type, otherwise false.
	 */
	public boolean isSigned() {
		return this.tagNumber == Tag.SIGNED;
	}

	public boolean isReal() {
		return this.tagNumber == Tag.REAL;
	}

	public boolean isDouble() {
		return this.tagNumber == Tag.DOUBLE;
	}

	public boolean isBitString() {
		return this.tagNumber == Tag.BIT_STRING;
	}

	public boolean isString() {
		return this.tagNumber == Tag.STRING;
	}

	public boolean isEnumerated() {
		return this.tagNumber == Tag.ENUMERATED;
	}

	public boolean isDate() {
		return this.tagNumber == Tag.DATE;
	}

	public boolean isTime() {
		return this.tagNumber == Tag.TIME;
	}

	public boolean isObjectIdentifier() {
		return this.tagNumber == Tag.OBJECT_IDENTIFIER;
	}

	public boolean isOctetString() {
		return this.tagNumber == Tag.OCTET_STRING;
	}

	public boolean isList() {
		return this.tagNumber == 21;
	}

	/**
	 * Returns the value of this object as a boolean for convenience.
	 */
	public boolean booleanValue() {
		if (!this.isBoolean()) {
			throw new ClassCastException("Cannot convert this instance to boolean");
		} else {
			// The tag check above guarantees value holds a Boolean, since only fromBoolean sets
			// this tag.
			return ((Boolean) this.value).booleanValue();
		}
	}

	/**
	 * Returns the value of this object as an unsigned long.
	 *
	 * BACnetValue stores types internally as objects, however Bacnet also has a tag of type UINT.
	 *
	 * This method accesses the value of the BACnetValue for conveinence.
	 *
	 * Because Java has no unsigned version, the Java long type can be used here - the unsigned 32-bit value will be contained within the long.
	 */
	public long unsignedValue() {
		if (!this.isUnsigned()) {
			throw new ClassCastException("Cannot convert this instance to unsigned");
		} else {
			// Long is the only boxed type stored under the UNSIGNED tag, so this cast holds.
			return ((Long) this.value).longValue();
		}
	}

	/**
	 * Returns the value of this object as a signed integer for convenience.
	 */
	public int signedValue() {
		if (!this.isSigned()) {
			throw new ClassCastException("Cannot convert this instance to signed");
		} else {
			return ((Integer) this.value).intValue();
		}
	}

	/**
	 * Returns the value of this object as a float for convenience.
	 */
	public float realValue() {
		if (!this.isReal()) {
			throw new ClassCastException("Cannot convert this instance to real");
		} else {
			return ((Float) this.value).floatValue();
		}
	}

	/**
	 * Returns the value of this object as a double for convenience. This method is named doubleValue to distinguish from realValue.
	 */
	public double doubleValue() {
		if (!this.isDouble()) {
			throw new ClassCastException("Cannot convert this instance to double");
		} else {
			return ((Double) this.value).doubleValue();
		}
	}

	/**
	 * Returns the value of this object as a BitString for convenience.
	 */
	public BitString bitStringValue() {
		if (!this.isBitString()) {
			throw new ClassCastException("Cannot convert this instance to bitstring");
		} else {
			return (BitString) this.value;
		}
	}

	/**
	 * Returns the value of this object as a String for convenience. This method is named stringValue to distinguish it from toString.
	 */
	public String stringValue() {
		if (!this.isString()) {
			throw new ClassCastException("Cannot convert this instance to string");
		} else {
			return (String) this.value;
		}
	}

	/**
	 * Returns the value of this object as an Enumerated (UINT32) for convenience.
	 *
	 * This function is named enumeratedValue to distinguish it from unsignedValue.
	 */
	public long enumeratedValue() {
		if (!this.isEnumerated()) {
			throw new ClassCastException("Cannot convert this instance to enumerated");
		} else {
			return ((Long) this.value).longValue();
		}
	}

	/**
	 * Returns the value of this object as a BACnetDate for convenience.
	 */
	public BACnetDate dateValue() {
		if (!this.isDate()) {
			throw new ClassCastException("Cannot convert this instance to date");
		} else {
			return (BACnetDate) this.value;
		}
	}

	/**
	 * Returns the value of this object as a BACnetTime for convenience.
	 */
	public BACnetTime timeValue() {
		if (!this.isTime()) {
			throw new ClassCastException("Cannot convert this instance to time");
		} else {
			return (BACnetTime) this.value;
		}
	}

	/**
	 * Returns the ObjectIdentifier held in this object.
	 */
	public ObjectIdentifier objectIdentifierValue() {
		if (!this.isObjectIdentifier()) {
			throw new ClassCastException("Cannot convert this instance to object identifier.");
		} else {
			return (ObjectIdentifier) this.value;
		}
	}

	/**
	 * Returns an OctetString held in this object.
	 */
	public OctetString octetStringValue() {
		if (!this.isOctetString()) {
			throw new ClassCastException("Cannot convert this instance to octet string.");
		} else {
			return (OctetString) this.value;
		}
	}


	/**
	 * Returns a list from this object.
	 */
	public List<BACnetValue> listValue() {
		if (!this.isList()) {
			throw new ClassCastException("Cannot convert this instance to list");
		} else {
			// Returns the stored list itself, so changes a caller makes to it also change this
			// value.
			return this.listValue;
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else if (!(other instanceof BACnetValue)) {
			return false;
		} else {
			BACnetValue o = (BACnetValue) other;

			// Two NULL-tagged values are equal whatever they hold; a NULL is never equal to a
			// non-NULL.
			if (this.isNull() && o.isNull()) {
				return true;
			} else if (this.isNull() || o.isNull()) {
				return false;
			} else if (this.tagNumber != o.tagNumber) {
				return false;
			} else {

				// all other types are : object and BACnetList;
				if (this.tagNumber == 21) {
					return this.listValue.equals(o.listValue);
				} else {
					// This throws NullPointerException when a non-list, non-NULL tag holds a null
					// value, for example fromString(null).
					return this.value.equals(o.value);
				}
			}
		}
	}

	@Override
	public int hashCode() {
		// Lists hash by their contents, which matches equals comparing the lists.
		if (this.tagNumber == 21) {
			return this.listValue.hashCode();
		} else {
			return (this.value == null) ? 0 : this.value.hashCode();
		}
	}

	/**
	 * @return the value of this BACnetValue contained in a string.
	 */
	@Override
	public String toString() {
		// Checked before the list test, so a list value, whose value field is null, prints "NULL"
		// and not its elements.
		if (this.value == null) {
			return "NULL";
		} else if (this.tagNumber == 21) {
			return this.listValue.toString();
		} else {
			return this.value.toString();
		}
	}

}
