/*
 * Holds one checked index and text pair from an enumerated dictionary and moves it to and from
 * BACnet octets through the nested Encoder's shared INSTANCE. The encoder writes the index as an
 * application-tagged enumeration, then the text as an application-tagged string, and reads them
 * back in that same order. Equality and hashing use both fields, but ordering uses only the index.
 */
package com.rennovio.framework.ui.component.userdictionary.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Holds a single value of an enumerated type and also allows one to
 * encode and decode the data into BACnet network octets for transport.
 */
public class EnumEntry implements Comparable {
	private final long dictionaryIndex;
	private final String dictionaryValue;

	/**
	 * Both checks run before any field is set. Decoding also builds entries through this
	 * constructor, so a negative index or empty string read from the wire surfaces as
	 * IllegalArgumentException, not BACnetException.
	 */
	public EnumEntry(final long dictionaryIndex, final String dictionaryValue)
			throws IllegalArgumentException {
		// Check for valid arguments.

		if (dictionaryIndex < 0L) {
			throw new IllegalArgumentException(
					"Invalid data in UserDictionaryInfo.  Index must be >= 0");
		}

		if (dictionaryValue == null || dictionaryValue.isEmpty()) {
			throw new IllegalArgumentException(
					"Invalid data in UserDictionaryInfo.  Value must be a non-null non-empty string.");
		}

		// Set the data, if no more exceptions are thrown.
		this.dictionaryIndex = dictionaryIndex;
		this.dictionaryValue = dictionaryValue;
	}

	public String getDictionaryValue() {
		return dictionaryValue;
	}

	public long getDictionaryIndex() {
		return dictionaryIndex;
	}

	public static EnumEntry decode(final BACnetReader reader)
			throws BACnetException {
		return Encoder.INSTANCE.decode(reader);
	}

	public void encode(final BACnetWriter writer) {
		Encoder.INSTANCE.encode(this, writer);
	}

	@Override
	public int hashCode() {
		int result = 1;
		// The 64-bit index is folded into an int by XORing its high and low halves. For example,
		// index 5 gives 5, so result becomes 31 * 1 + 5 = 36 before the text's hash is added.
		result = 31 * result + (int) (dictionaryIndex ^ (dictionaryIndex >>> 32));
		result = 31 * result
				+ ((dictionaryValue == null) ? 0 : dictionaryValue.hashCode());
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
		EnumEntry other = (EnumEntry) obj;
		if (dictionaryIndex != other.dictionaryIndex)
			return false;
		if (dictionaryValue == null) {
			if (other.dictionaryValue != null)
				return false;
		} else if (!dictionaryValue.equals(other.dictionaryValue))
			return false;
		return true;
	}

	@Override
	public int compareTo(final Object o) {
		// An argument that is not an EnumEntry compares as 0. Entries with the same index also
		// compare as 0 even when their text differs and equals returns false.
		if (o instanceof EnumEntry) {
			Integer myIndex = Integer.valueOf((int) this.getDictionaryIndex());
			return myIndex.compareTo(Integer
					.valueOf((int) ((EnumEntry) o).getDictionaryIndex()));
		} else
			return 0;
	}

	/**
	 * EnumEntry encoder
	 */
	public static class Encoder extends BACnetEncoder<EnumEntry> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		public EnumEntry decodeInternal(final BACnetReader reader)
				throws BACnetException {
			// Decode and create object
			return new EnumEntry(reader.readEnumAP(), reader.readStringAP());
		}

		@Override
		public void encodeInternal(final EnumEntry data,
				final BACnetWriter writer) {
			// The write order must match decodeInternal's read order: enumeration first, then
			// string.
			writer.writeEnumAP(data.getDictionaryIndex());
			writer.writeStringAP(data.getDictionaryValue());
		}
	}
}
