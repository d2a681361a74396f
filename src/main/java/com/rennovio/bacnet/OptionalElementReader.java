package com.rennovio.bacnet;

/**
 * A BACnetReader that can also read optional context tagged elements. It shares the position of
 * the reader it wraps, so reads through either one move both.
 */
public class OptionalElementReader extends BACnetReader {

	private OptionalElementReader(BACnetReader reader) {
		// Both readers use the same inner reader, so there is one position.
		super(reader.getInnerReader());
	}

	public static OptionalElementReader wrap(BACnetReader reader) {
		// An already wrapped reader is returned as it is, so no extra layer is added.
		if (reader instanceof OptionalElementReader) {
			return (OptionalElementReader) reader;
		}
		return new OptionalElementReader(reader);
	}

	/**
	 * Reads an element enclosed in open/close tags of the given number, or returns a missing value
	 * (consuming nothing) when the next tag is not that open tag.
	 */
	public <T> Optional<T> readOptional(short tagNumber, BACnetEncoder<T> encoder) throws BACnetException {
		// Only a peek here, so a missing element leaves the stream untouched for the next element.
		if (!peekForOpenCS(tagNumber)) {
			return Optional.missingValue();
		}
		readOpenCS(tagNumber);
		T value = encoder.decode(this);
		readCloseCS(tagNumber);
		return Optional.valueOf(value);
	}

	public Optional<Long> readOptionalEnumCS(short tagNumber) throws BACnetException {
		// Only a context tag with this number counts. Anything else is treated as absent and left
		// unread.
		if (!peekForTagCS(tagNumber)) {
			return Optional.missingValue();
		}
		return Optional.valueOf(readEnumCS(tagNumber));
	}

	public Optional<Long> readOptionalUnsignedCS(short tagNumber) throws BACnetException {
		if (!peekForTagCS(tagNumber)) {
			return Optional.missingValue();
		}
		return Optional.valueOf(readUnsignedCS(tagNumber));
	}
}
