package com.rennovio.bacnet;

/**
 * A BACnetWriter that can also write optional context tagged elements; an absent element writes
 * nothing. It shares the buffer of the writer it wraps.
 */
public class OptionalElementWriter extends BACnetWriter {

	private OptionalElementWriter(BACnetWriter writer) {
		// Both writers use the same inner writer, so bytes from either land in one buffer.
		super(writer.getInnerWriter());
	}

	public static OptionalElementWriter wrap(BACnetWriter writer) {
		if (writer instanceof OptionalElementWriter) {
			return (OptionalElementWriter) writer;
		}
		return new OptionalElementWriter(writer);
	}

	/**
	 * Writes the value between open and close tags of the given number, when it has one.
	 */
	public <T> void writeOptional(short tagNumber, Optional<T> value, BACnetEncoder<T> encoder) {
		// A null Optional is treated like a missing one: nothing is written, not even the tags.
		if (value != null && value.hasValue) {
			writeOpenCS(tagNumber);
			// The encoder writes through this writer, so its bytes fall between the open and close
			// tags.
			encoder.encode(value.getValue(), this);
			writeCloseCS(tagNumber);
		}
	}

	/**
	 * Writes a context tagged enumeration; a null value is left out.
	 */
	public void writeOptionalEnumCS(short tagNumber, Long value) {
		if (value != null) {
			writeEnumCS(tagNumber, value);
		}
	}
}
