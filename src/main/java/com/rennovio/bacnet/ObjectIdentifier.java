/*
 * Packs and unpacks a BACnet object identifier, a 10-bit type above a 22-bit instance, and
 * converts it to and from "type,instance" text. Every path builds through the range-checking
 * constructor, so any identifier round-trips through toLong and fromLong. Equality compares both
 * parts, and hashCode uses the packed value.
 */
package com.rennovio.bacnet;

/**
 * BACnet object identifier: a 10-bit object type and a 22-bit instance number packed into one
 * unsigned 32-bit value (type in the high bits).
 */
public final class ObjectIdentifier {
	private static final int INSTANCE_BITS = 22;
	private static final long INSTANCE_MASK = (1L << INSTANCE_BITS) - 1;
	private static final long TYPE_MASK = 0x3FF;

	private final int objectType;
	private final int instanceNumber;

	public ObjectIdentifier(int objectType, int instanceNumber) {
		// Type must be 0..1023 and instance 0..4194303 (2^22 - 1); larger parts would spill into
		// each other's bits when packed.
		if (objectType < 0 || objectType > TYPE_MASK || instanceNumber < 0 || instanceNumber > INSTANCE_MASK) {
			throw new IllegalArgumentException("Object type must be 0 to 1023 and instance 0 to 4194303");
		}
		this.objectType = objectType;
		this.instanceNumber = instanceNumber;
	}

	public static ObjectIdentifier fromLong(long value) {
		// For example, 0x00800005 gives type 2 (0x00800005 >>> 22 = 2) and instance 5; TYPE_MASK
		// drops any bits above bit 31.
		return new ObjectIdentifier((int) ((value >>> INSTANCE_BITS) & TYPE_MASK), (int) (value & INSTANCE_MASK));
	}

	public long toLong() {
		return ((long) objectType << INSTANCE_BITS) | instanceNumber;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getInstanceNumber() {
		return instanceNumber;
	}

	/**
	 * Parses the form written by toString: "type,instance".
	 */
	public static ObjectIdentifier parse(String text) {
		String[] parts = text.trim().split(",");
		if (parts.length != 2) {
			throw new IllegalArgumentException("Expected type,instance but got " + text);
		}
		return new ObjectIdentifier(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
	}

	@Override
	public String toString() {
		return objectType + "," + instanceNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ObjectIdentifier)) {
			return false;
		}
		ObjectIdentifier other = (ObjectIdentifier) obj;
		return objectType == other.objectType && instanceNumber == other.instanceNumber;
	}

	@Override
	public int hashCode() {
		// The packed value fits in 32 bits, so the int cast keeps every bit and equal identifiers
		// hash equally.
		return (int) toLong();
	}
}
