/*
 * Every encode and decode goes through the public `decode` and `encode` methods of this abstract
 * base. They check for null and then call the subclass's `decodeInternal` or `encodeInternal`. The
 * byte-array overloads wrap the data in a fresh `BACnetReader` or `BACnetWriter` first. The static
 * getters hand out instances of the private nested subclasses. Most of those call one
 * application-tagged read and write pair on the reader and writer. `EnumEncoderForIntegers` can
 * also use a context tag. `BACnetEncodableListEncoder` calls `encode` and `decode` once per list
 * item, so these checks apply to each item.
 */
package com.rennovio.bacnet;

/**
 * <p>
 * A custom encoder and decoder useful in sequences where encoded things can be
 * found but such things still need to be treated as black boxes requiring
 * encode and/or decode. A perfect example of this is a BACnetList where the
 * items contained in the list require encoding and decoding but the item itself
 * doesn't do its own encoding and decoding. The items could be atomics (such
 * those that don't need context tags) or they could require context tags (but
 * don't do their own. <br>
 * Subclasses should override {@link #decodeInternal(BACnetReader)} and
 * {@link #encodeInternal(Object, BACnetWriter)}.
 * </p>
 * 
 * @see BACnetEncodableList
 * 
 */
public abstract class BACnetEncoder<T> {

	/**
	 * A null reader is rejected here with IllegalArgumentException, so no `decodeInternal`
	 * implementation needs its own null check.
	 */
	public T decode(BACnetReader buffer) throws BACnetException {
		if (buffer == null)
			throw new IllegalArgumentException(
					"reader must not be null");
		return decodeInternal(buffer);
	}

	/**
	 * A new reader is built over the whole array and one value is decoded from its start; bytes
	 * left after that value are not checked here.
	 */
	public T decode(byte[] bytes) throws BACnetException {
		return decode(new BACnetReader(bytes));
	}

	/**
	 * Implementations read one value from the reader's current place and return it; a decode
	 * failure is reported as a `BACnetException`.
	 */
	protected abstract T decodeInternal(BACnetReader buffer)
			throws BACnetException;

	/**
	 * A new writer is made for each call, so the returned array holds only the encoding of this
	 * one value.
	 */
	public byte[] encode(T toWrite) {
		BACnetWriter buffer = new BACnetWriter();
		encode(toWrite, buffer);
		return buffer.toArray();
	}

	/**
	 * Both arguments are checked before the subclass runs, so `encodeInternal` never sees a null
	 * value. A null item inside a `BACnetEncodableList` therefore fails here with
	 * IllegalArgumentException.
	 */
	public void encode(T toWrite, BACnetWriter buffer) {
		if (toWrite == null)
			throw new IllegalArgumentException(
					"object must not be null");
		if (buffer == null)
			throw new IllegalArgumentException(
					"writer must not be null");

		encodeInternal(toWrite, buffer);
	}

	/**
	 * Implementations append the encoded value to the end of the given writer and leave the
	 * writer's other contents alone.
	 */
	protected abstract void encodeInternal(T toWrite, BACnetWriter buffer);

	/**
	 * The nested encoders hold no per-call fields, so one shared instance per type serves every
	 * caller.
	 */
	public static BACnetEncoder<Boolean> getBooleanEncoder() {
		return BooleanEncoder.INSTANCE;
	}

	public static BACnetEncoder<Long> getUnsignedEncoder() {
		return UnsignedEncoder.INSTANCE;
	}

	public static BACnetEncoder<Integer> getSignedEncoder() {
		return SignedEncoder.INSTANCE;
	}

	public static BACnetEncoder<Float> getRealEncoder() {
		return RealEncoder.INSTANCE;
	}

	public static BACnetEncoder<Double> getDoubleEncoder() {
		return DoubleEncoder.INSTANCE;
	}

	public static BACnetEncoder<String> getStringEncoder() {
		return StringEncoder.INSTANCE;
	}

	public static BACnetEncoder<BitString> getBitStringEncoder() {
		return BitStringEncoder.INSTANCE;
	}

	public static BACnetEncoder<Long> getEnumEncoder() {
		return EnumEncoder.INSTANCE;
	}

	/**
	 * This shared instance is built with tag number -1, so it reads and writes enumerations as
	 * application tagged.
	 */
	public static BACnetEncoder<Integer> getEnumEncoderForIntegers() {
		return EnumEncoderForIntegers.INSTANCE;
	}

	/**
	 * Unlike the other getters, this builds a new encoder on each call, bound to the given context
	 * tag.
	 */
	public static BACnetEncoder<Integer> getEnumEncoderForIntegersCS(short tagNumber) {
		return EnumEncoderForIntegers.createEncoderForCS(tagNumber);
	}
	
	public static BACnetEncoder<BACnetDate> getDateEncoder() {
		return DateEncoder.INSTANCE;
	}

	public static BACnetEncoder<BACnetTime> getTimeEncoder() {
		return TimeEncoder.INSTANCE;
	}

	public static BACnetEncoder<ObjectIdentifier> getObjectIdentifierEncoder() {
		return ObjectIdentifierEncoder.INSTANCE;
	}

	/**
	 * Each nested encoder pairs one reader method with the writer method of the same type, so what
	 * one writes the other can read back.
	 */
	private static class BooleanEncoder extends BACnetEncoder<Boolean> {
		private static final BooleanEncoder INSTANCE = new BooleanEncoder();

		@Override
		public Boolean decodeInternal(BACnetReader reader)
				throws BACnetException {
			return reader.readBooleanAP();
		}

		@Override
		protected final void encodeInternal(Boolean toWrite, BACnetWriter buffer) {
			buffer.writeBooleanAP(toWrite);
		}
	}

	private static class UnsignedEncoder extends BACnetEncoder<Long> {
		private static final UnsignedEncoder INSTANCE = new UnsignedEncoder();

		@Override
		public Long decodeInternal(BACnetReader reader) throws BACnetException {
			return reader.readUnsignedAP();
		}

		@Override
		protected final void encodeInternal(Long toWrite, BACnetWriter buffer) {
			buffer.writeUnsignedAP(toWrite);
		}
	}

	private static class SignedEncoder extends BACnetEncoder<Integer> {
		private static final SignedEncoder INSTANCE = new SignedEncoder();

		@Override
		public Integer decodeInternal(BACnetReader reader)
				throws BACnetException {
			return reader.readSignedAP();
		}

		@Override
		protected final void encodeInternal(Integer toWrite, BACnetWriter buffer) {
			buffer.writeSignedAP(toWrite);
		}
	}

	private static class RealEncoder extends BACnetEncoder<Float> {
		private static final RealEncoder INSTANCE = new RealEncoder();

		@Override
		public Float decodeInternal(BACnetReader reader) throws BACnetException {
			return reader.readRealAP();
		}

		@Override
		protected final void encodeInternal(Float toWrite, BACnetWriter buffer) {
			buffer.writeRealAP(toWrite);
		}
	}

	private static class DoubleEncoder extends BACnetEncoder<Double> {
		private static DoubleEncoder INSTANCE = new DoubleEncoder();

		@Override
		public Double decodeInternal(BACnetReader reader) throws BACnetException {
			return reader.readDoubleAP();
		}

		@Override
		protected final void encodeInternal(Double toWrite, BACnetWriter buffer) {
			buffer.writeDoubleAP(toWrite);
		}
	}

	private static class StringEncoder extends BACnetEncoder<String> {
		private static StringEncoder INSTANCE = new StringEncoder();

		@Override
		public String decodeInternal(BACnetReader reader) throws BACnetException {
			return reader.readStringAP();
		}

		@Override
		protected final void encodeInternal(String toWrite, BACnetWriter buffer) {
			buffer.writeStringAP(toWrite);
		}
	}

	private static class BitStringEncoder extends BACnetEncoder<BitString> {
		private static BitStringEncoder INSTANCE = new BitStringEncoder();

		@Override
		public BitString decodeInternal(BACnetReader reader)
				throws BACnetException {
			return reader.readBitStringAP();
		}

		@Override
		protected final void encodeInternal(BitString toWrite,
				BACnetWriter buffer) {
			buffer.writeBitStringAP(toWrite);
		}
	}

	private static class EnumEncoder extends BACnetEncoder<Long> {
		private static EnumEncoder INSTANCE = new EnumEncoder();

		@Override
		public Long decodeInternal(BACnetReader reader) throws BACnetException {
			return reader.readEnumAP();
		}

		@Override
		protected final void encodeInternal(Long toWrite, BACnetWriter buffer) {
			buffer.writeEnumAP(toWrite);
		}
	}

	private static class EnumEncoderForIntegers extends BACnetEncoder<Integer> {
		public static final EnumEncoderForIntegers INSTANCE = new EnumEncoderForIntegers();
		// -1 means application tagged, otherwise the context tag number
		private final short tagNumber;
		public static EnumEncoderForIntegers createEncoderForCS(short tagNumber) {
			// -1 is kept as the sign for application tagging, so any negative tag is refused; tag
			// 0 is allowed.
			if (tagNumber < 0) {
				throw new IllegalArgumentException("tag number must be >= 0");
			}
			return new EnumEncoderForIntegers(tagNumber);
		}
		/**
		 * The no-argument form exists only for the shared application-tagged `INSTANCE`.
		 */
		private EnumEncoderForIntegers() {
			this((short)-1);
		}
		private EnumEncoderForIntegers(short tagNumber) {
			this.tagNumber = tagNumber;
		}

		@Override
		protected Integer decodeInternal(BACnetReader buffer) throws BACnetException {
			// The chosen tag decides the read; for example, an encoder from
			// `getEnumEncoderForIntegersCS(3)` reads a value under context tag 3 rather than an
			// application tag.
			if (tagNumber == -1) {
				// The value read is narrowed to int so it can be returned as an Integer.
				return (int) buffer.readEnumAP();
			} else {
				return (int) buffer.readEnumCS(tagNumber);
			}
		}

		@Override
		protected void encodeInternal(Integer toWrite, BACnetWriter buffer) {
			// Encoding picks the same tagging as decoding, so a value written by one encoder
			// instance can be read back by that instance.
			if (tagNumber == -1) {
				buffer.writeEnumAP(toWrite.intValue());
			} else {
				buffer.writeEnumCS(tagNumber, toWrite.intValue());
			}
		}
	}

	private static class DateEncoder extends BACnetEncoder<BACnetDate> {
		private static DateEncoder INSTANCE = new DateEncoder();

		@Override
		public BACnetDate decodeInternal(BACnetReader reader)
				throws BACnetException {
			return reader.readDateAP();
		}

		@Override
		protected final void encodeInternal(BACnetDate toWrite,
				BACnetWriter buffer) {
			buffer.writeDateAP(toWrite);
		}
	}

	private static class TimeEncoder extends BACnetEncoder<BACnetTime> {
		private static TimeEncoder INSTANCE = new TimeEncoder();

		@Override
		public BACnetTime decodeInternal(BACnetReader reader)
				throws BACnetException {
			return reader.readTimeAP();
		}

		@Override
		protected final void encodeInternal(BACnetTime toWrite,
				BACnetWriter buffer) {
			buffer.writeTimeAP(toWrite);
		}
	}

	private static class ObjectIdentifierEncoder
			extends
				BACnetEncoder<ObjectIdentifier> {
		private static ObjectIdentifierEncoder INSTANCE = new ObjectIdentifierEncoder();

		@Override
		public ObjectIdentifier decodeInternal(BACnetReader reader)
				throws BACnetException {
			return reader.readObjectIdentifierAP();
		}

		@Override
		protected final void encodeInternal(ObjectIdentifier toWrite,
				BACnetWriter buffer) {
			buffer.writeObjectIdentifierAP(toWrite);
		}
	}
}
