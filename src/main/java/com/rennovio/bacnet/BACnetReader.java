package com.rennovio.bacnet;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.naming.directory.InvalidAttributeValueException;

/**
 * The bacnet stream reader provides methods to read various BACnet data types from a binary
 * stream.
 * <p>
 * The reader is stateful and only moves forward as data is read.
 * </p>
 * <p>
 * The reader provides methods to read application encoded and context-specific encoded versions
 * of the various BACnet primitive data types as well as methods to read context-specific open
 * and close tags.
 * </p>
 * <p>
 * The convention being followed throughout:
 * <ul>
 * <li>
 * {@code BACnetReader(byte[])} is used to construct an instance of the reader.
 * </li>
 * <li>
 * {@code void readTypeAP()} method is used to read a primitive value that has an
 * application encoding.
 * </li>
 * <li>
 * {@code boolean peekForTypeAP()} method is used to peek for the existence of a primitive value
 * that has an application encoding.
 * </li>
 * <li>
 * {@code void readTypeCS(short)} method is used to read a primitive value that has a
 * context-specific encoding.
 * </li>
 * <li>
 * {@code boolean peekForTypeCS()} method is used to peek for the existence of a primitive value
 * that has a context-specific encoding.
 * </li>
 * </ul>
 * The reader does not provide a means for the reading of composite or complex types. The
 * responsibility for reading the constituent parts of a composite or complex type are the
 * responsibility of the encoder.
 * </p>
 */
public class BACnetReader {
	protected ByteBufferReader getInnerReader() {return baseReader;}
	private ByteBufferReader baseReader;
	
	/**
	 * Given a byte[] it encapsulates that byte[] in a bounds enforcing reader.
	 * @param buffer The array of bytes to be read from.
	 */
	public BACnetReader(byte[] buffer) {
		baseReader = new ByteBufferReader(buffer);
	}
	
	/**
	 * Lets a subclass share an existing reader, including its position and mark.
	 */
	protected BACnetReader(ByteBufferReader innerReader) {
		baseReader = innerReader;
	}
	
	/**
	 * Running total of the number of bytes that have been read.
	 * @return total number of bytes read.
	 */
	
	public int position() {
		return baseReader.position();
	}
	
	/**
	 * Returns true if the end of the byte[] has been read.
	 * @return End of buffer flag.
	 */
	public boolean endOfStream() {
		return baseReader.endOfStream();
	}
	
	/**
	 * Number of bytes not yet read.
	 * @return Bytes left in the byte[].
	 */
	public int remaining() {
		return baseReader.getBuffer().remaining();
	}
	
	/**
	 * Expects to be positioned at an application encoded null and consumes its tag. A mismatching
	 * tag is consumed as well and an exception is thrown.
	 * @throws BACnetException 
	 */
	public void readNullAP() throws BACnetException {
		// The tag is consumed even when its number is not 0, and a mismatch is reported like in
		// the other readers.
		Tag tag = Tag.read(baseReader);
		if (tag.getTagNumber() != 0 || !tag.isApplicationEncoding())
			throw new BACnetException(exceptionMessageAP(0, tag), baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded boolean. If a boolean is not found at the
	 * current position in the stream then an exception is thrown.
	 * @return A boolean value corresponding to the incoming byte stream.
	 * @throws BACnetException 
	 */
	public boolean readBooleanAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readBooleanAPInternal(tag);
	}
	
	/**
	 * The Internal variants validate a tag that has already been consumed. They are shared by the
	 * typed readers and by readAnyAP.
	 */
	private boolean readBooleanAPInternal(Tag tag) throws BACnetException {
		if (tag.isBoolean())
			return tag.getBooleanValue() == 1;
		String message = exceptionMessageAP(1, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded unsigned. If an unsigned value is not
	 * found at the current position in the stream then an exception is thrown.
	 * @return A unsigned value corresponding to the incoming byte stream. 
	 * @throws BACnetException 
	 */
	public long readUnsignedAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readUnsignedAPInternal(tag);
	}
	
	private long readUnsignedAPInternal(Tag tag) throws BACnetException {
		if (tag.isUnsigned())
			return readUnsigned(tag.getLength());
		String message = exceptionMessageAP(2, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded signed. If a signed value is not 
	 * received an exception is thrown.
	 * @return Int corresponding to the value found in the byte stream.
	 * @throws BACnetException 
	 */
	public int readSignedAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readSignedAPInternal(tag);
	}
	
	private int readSignedAPInternal(Tag tag) throws BACnetException {
		if (tag.isSigned())
			return readSigned(tag.getLength());
		String message = exceptionMessageAP(3, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded real. If a real value is not
	 * received an exception is thrown.
	 * @return The float value found in the byte stream.
	 * @throws BACnetException 
	 */
	public float readRealAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readRealAPInternal(tag);
	}
	
	private float readRealAPInternal(Tag tag) throws BACnetException {
		long length = tag.getLength();
		// After the tag check this always reads four bytes, whatever length between 1 and 4 the
		// tag declared.
		if (tag.isReal() && (length >= 1 && length <= 4))
			return baseReader.getFloat();
		String message = exceptionMessageAP(4, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded double. If a double value is not
	 * received an exception is thrown.
	 * @return The double value found in the byte stream.
	 * @throws BACnetException 
	 */
	public double readDoubleAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readDoubleAPInternal(tag);
	}
	
	private double readDoubleAPInternal(Tag tag) throws BACnetException {
		long length = tag.getLength();
		// After the tag check this always reads eight bytes, whatever length between 1 and 8 the
		// tag declared.
		if (tag.isDouble() && (length >= 1 && length <= 8))
			return baseReader.getDouble();
		String message = exceptionMessageAP(5, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded bit string. If a bit string value is 
	 * not received an exception is thrown.
	 * @return The BitString value found in the byte stream.
	 * @throws BACnetException 
	 */
	public BitString readBitStringAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readBitStringAPInternal(tag);
	}
	
	private BitString readBitStringAPInternal(Tag tag) throws BACnetException {
		if (tag.isBitString()) {
			// A bit string needs at least the unused-bits byte, hence the minimum of 1.
			checkAvailable(tag.getLength(), 1);
			return readBitStringInternal(tag);
		}
		String message = exceptionMessageAP(8, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded character string. If a character string
	 * is not received an exception is thrown.
	 * @return The string value found in the byte stream.
	 * @throws BACnetException 
	 */
	public String readStringAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readStringAPInternal(tag);
	}
	
	private String readStringAPInternal(Tag tag) throws BACnetException {
		if (tag.isString()) {
			return readStringInternal(tag.getLength());
		}
		String message = exceptionMessageAP(7, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}

	/**
	 * The first content byte selects the character set and counts toward the length. The rest of
	 * the length is text, except for the DBCS set, which carries two more code bytes first.
	 * Example: length 10 gives 9 text bytes normally, or 7 bytes for DBCS.
	 */
	private String readStringInternal(long length) throws BACnetException {
		// A minimum of 1 guarantees that the character set byte exists, so size is never negative
		// for single-byte-header sets.
		checkAvailable(length, 1);
		byte b = baseReader.get();
		int bytesUsedByCharacterSetHeader = 1;
		try {
			CharacterSet cs = CharacterSet.getCharacterSet(b);
			Charset charSet = null;
			
			if (cs == CharacterSet.IBM_Microsoft_DBCS) {
				bytesUsedByCharacterSetHeader = 3;
				// DBCS needs the character set byte plus two code bytes, so a length below 3 would
				// give a negative array size.
				if (length < bytesUsedByCharacterSetHeader)
					throw new BACnetException("Invalid encoded length " + length + ".", baseReader.getBuffer());
				byte[] code = new byte[] { baseReader.get(), baseReader.get() };
				charSet = cs.getDBCSCharSet(code);
			} else {
				charSet = cs.getCharSet();
			}
			int size = (int)length - bytesUsedByCharacterSetHeader;
			byte[] charStringBytes = new byte[size];
			baseReader.get(charStringBytes);
			String value;
			value = new String(charStringBytes, charSet);
			return value;
		} catch (InvalidAttributeValueException e) {
			// Only the unsupported-character-set case lands here. By then the character set byte
			// has already been consumed.
			throw new BACnetException("This BACnetReader does not (currently) support char strings encoded using " + b + " " + baseReader.getBuffer());
		}
	}
	
	/**
	 * Expects to be positioned at an application encoded enumeration. If an enumeration value is 
	 * not received an exception is thrown.
	 * @return The enumeration value found in the byte stream.
	 * @throws BACnetException 
	 */
	public long readEnumAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readEnumAPInternal(tag);
	}
	
	private long readEnumAPInternal(Tag tag) throws BACnetException {
		if (tag.isEnumerated())
			return readUnsigned(tag.getLength());
		String message = exceptionMessageAP(9, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded date. If a date value is not received an 
	 * exception is thrown.
	 * @return The date value found in the byte stream.
	 * @throws BACnetException 
	 */
	public BACnetDate readDateAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readDateAPInternal(tag);
	}
	
	private BACnetDate readDateAPInternal(Tag tag) throws BACnetException {
		if (tag.isDate()) {
			// Dates and times are always read as four bytes; the tag's length is not consulted.
			return new BACnetDate(baseReader.get(), baseReader.get(), baseReader.get(), baseReader.get());
		}
		String message = exceptionMessageAP(10, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded time. If a time value is not received an 
	 * exception is thrown.
	 * @return The time value found in the byte stream.
	 * @throws BACnetException 
	 */
	public BACnetTime readTimeAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readTimeAPInternal(tag);
	}
	
	private BACnetTime readTimeAPInternal(Tag tag) throws BACnetException {
		if (tag.isTime())
			return new BACnetTime(baseReader.get(), baseReader.get(), baseReader.get(), baseReader.get());
		String message = exceptionMessageAP(11, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded object identifier. If an object 
	 * identifier value is not received an exception is thrown.
	 * @return The object identifier value found in the byte stream.
	 * @throws BACnetException 
	 */
	public ObjectIdentifier readObjectIdentifierAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readObjectIdentifierAPInternal(tag);
		
	}
	
	private ObjectIdentifier readObjectIdentifierAPInternal(Tag tag) throws BACnetException {
		if (tag.isObjectIdentifier()) {
			// An object identifier is always read as a 32-bit unsigned value.
			return ObjectIdentifier.fromLong(baseReader.getUInt32());
		}
		String message = exceptionMessageAP(12, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at an application encoded octet string. If an octet string is not 
	 * received an exception is thrown.
	 * @return The octet string value found in the byte stream.
	 * @throws BACnetException 
	 */
	public OctetString readOctetStringAP() throws BACnetException {
		Tag tag = Tag.read(baseReader);
		return readOctetStringAPInternal(tag);
	}
	
	private OctetString readOctetStringAPInternal(Tag tag) throws BACnetException {
		if (tag.isOctetString()) {
			// An octet string may be empty, so the minimum is 0.
			checkAvailable(tag.getLength(), 0);
			return readOctetStringInternal(tag.getLength());
		}
		String message = exceptionMessageAP(6, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}

	/**
	 * Peeks ahead to see if the next value is an application encoded boolean.
	 * @return true if the next value is an application encoded boolean tag, false if not.
	 */
	public boolean peekForBooleanAP() {
		return peekForTagInternal((short)1, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded unsigned.
	 * @return true if the next value is an application encoded unsigned tag, false if not.
	 */
	public boolean peekForUnsignedAP() {
		return peekForTagInternal((short)2, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded signed.
	 * @return true if the next value is an application encoded signed tag, false if not.
	 */
	public boolean peekForSignedAP() {
		return peekForTagInternal((short)3, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded real.
	 * @return true if the next value is an application encoded real tag, false if not.
	 */
	public boolean peekForRealAP() {
		return peekForTagInternal((short)4, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded double.
	 * @return true if the next value is an application encoded double tag, false if not.
	 */
	public boolean peekForDoubleAP() {
		return peekForTagInternal((short)5, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded bit string.
	 * @return true if the next value is an application encoded bit string tag, false if not.
	 */
	public boolean peekForBitStringAP() {
		return peekForTagInternal((short)8, true);
	}

	/**
	 * Peeks ahead to see if the next value is an application encoded string.
	 * @return true if the next value is an application encoded string tag, false if not.
	 */
	public boolean peekForStringAP() {
		return peekForTagInternal((short)7, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded octet string.
	 * @return true if the next value is an application encoded octet string tag, false if not.
	 */
	public boolean peekForOctetStringAP() {
		return peekForTagInternal((short)6, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded enumeration.
	 * @return true if the next value is an application encoded enumeration tag, false if not.
	 */
	public boolean peekForEnumAP() {
		return peekForTagInternal((short)9, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded date.
	 * @return true if the next value is an application encoded date tag, false if not.
	 */
	public boolean peekForDateAP() {
		return peekForTagInternal((short)10, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded time.
	 * @return true if the next value is an application encoded time tag, false if not.
	 */
	public boolean peekForTimeAP() {
		return peekForTagInternal((short)11, true);
	}
	
	/**
	 * Peeks ahead to see if the next value is an application encoded object identifier.
	 * @return true if the next value is an application encoded object identifier tag, false if not.
	 */
	public boolean peekForObjectIdentifierAP() {
		return peekForTagInternal((short)12, true);
	}
	
	/**
	 * True only for an application-encoded tag. readAnyCS uses this to choose between a primitive
	 * and a nested element.
	 */
	private boolean peekForAP() {
		if (baseReader.endOfStream())
			return false;					// EOS, nothing to continue to read!
		baseReader.mark();
		Tag aTag = Tag.read(baseReader);
		baseReader.reset();
		return aTag.isApplicationEncoding();
	}

	/**
	  * Peeks ahead to see if the next value is a context-specific close tag with a given tag
	 * number. This is used in those cases in which free-form composition is allowed and it is 
	 * not known a priori which tag number is expected next.
	 * @param tagNumber The tag number of the Close tag to peek ahead for.
	 * @return true if next value is a context-specific close tag found, false if not.
	 */
	public boolean peekForCloseCS(short tagNumber) {
		// The tag number and class are checked first, then the close flag. Both peeks leave the
		// position unchanged.
		return peekForTagInternal(tagNumber, false) && peekForCloseInternal();
	}
	
	private boolean peekForCloseInternal() {
		if (baseReader.endOfStream())
			return false;					// EOS, nothing to continue to read!
		baseReader.mark();
		Tag aTag = Tag.read(baseReader);
		baseReader.reset();
		return aTag.isClose();
	}
	
	/**
	 * Peeks ahead to see if the next value is a close tag. This is used in those cases in which
	 * free-form composition is allowed and it is not known a priori which tag number is expected
	 * next.
	 * @return true if next value is a close tag found, false if not.
	 */
	@Deprecated
	public boolean peekForClose() {
		return peekForCloseInternal();
	}
	
	/**
	 * Peeks ahead to see if the next value is a context-specific open tag with a given tag 
	 * number. This is used in those cases in which free-form composition is allowed and it is 
	 * not known a priori which tag number is expected next.
	 * @param tagNumber The tag number of the Open tag to peek ahead for.
	 * @return true if next value is a context-specific open tag found, false if not.
	 */
	public boolean peekForOpenCS(short tagNumber) {
		// As with peekForCloseCS, the open check runs only after the number and class have
		// matched.
		return peekForTagInternal(tagNumber, false) && peekForOpen();
	}

	/**
	 * Peeks ahead to see if the next value is an open tag. This is used in those cases in which
	 * free-form composition is allowed and it is not known a priori which tag number is expected
	 * next.
	 * @return true if next value is an open tag found, false if not.
	 */
	@Deprecated
	public boolean peekForOpen() {
		// Unlike the other peeks, this does not test for end of stream before reading a tag.
		baseReader.mark();
		Tag aTag = Tag.read(baseReader);
		baseReader.reset();
		return aTag.isOpen();
	}
	
	/**
	 * Peeks ahead and returns the number associated with the next tag. This is used in those
	 * cases in which free-form composition is allowed and it is not known a priori which tag
	 * number is expected next.
	 * @return The tag number of the next tag.
	 */
	@Deprecated
	public short peekForTagNumber() {
		baseReader.mark();
		Tag aTag = Tag.read(baseReader);
		baseReader.reset();
		return aTag.getTagNumber();
	}
	
	/**
	 * Peeks ahead to see if this is a context-specific tag whose number is returned.
	 * @return The tag number of the context-specific tag found. -1 at the end of the stream or if
	 *         the next tag is application encoded.
	 */
	public short peekForTagNumberCS() {
		// -1 is never a valid tag number, so it can mark both end of stream and application
		// encoding.
		if (baseReader.endOfStream())
			return -1;						// EOS, nothing to continue to read!
		baseReader.mark();
		Tag aTag = Tag.read(baseReader);
		baseReader.reset();
		if (aTag.isApplicationEncoding()) {
			return -1;
		} else {
			// Open and close tags also report their number here, so callers must still check which
			// kind of tag they found.
			return aTag.getTagNumber();		// Could be an open or close though!
		}
	}
	
	/**
	 * Peeks without consuming: the tag is read between mark() and reset(). At end of stream this
	 * returns false without reading. Both the number and the encoding class must match.
	 */
	private boolean peekForTagInternal(short tagType, boolean applicationEncoded) {
		if (baseReader.endOfStream())
			return false;					// EOS, nothing to continue to read!
		baseReader.mark();
		Tag aTag = Tag.read(baseReader);
		baseReader.reset();
		return aTag.getTagNumber() == tagType && aTag.isApplicationEncoding() == applicationEncoded;
	}
	
	/**
	 * Reads an application encoded primitive value and returns it inside a multi-typed 
	 * BACnetValue object.
	 * @return The BACnet abstraction of whatever kind of value is found in the byte stream.
	 * @throws BACnetException 
	 */
	public BACnetValue readAnyAP() throws BACnetException {
	    // The tag is read once here and handed to the Internal variants, so they must not read
	    // another tag. Tag 0 (null) has no content bytes, so nothing more is consumed.
	    Tag tag = Tag.read(baseReader);
	    switch (tag.getTagNumber()) {
	        case 0:
	        	return BACnetValue.fromNull();
	        case 1:
	        	return BACnetValue.fromBoolean(readBooleanAPInternal(tag));
	        case 2:
	        	long uns = readUnsignedAPInternal(tag);
	        	return BACnetValue.fromUnsigned(uns);
	        case 3:
	        	return BACnetValue.fromSigned(readSignedAPInternal(tag));
	        case 4:
	        	return BACnetValue.fromReal(readRealAPInternal(tag));
	        case 5:
	        	return BACnetValue.fromDouble(readDoubleAPInternal(tag));

	        case 6:
	        	return BACnetValue.fromOctetString(readOctetStringAPInternal(tag));
	        case 7:
	        	return BACnetValue.fromString(readStringAPInternal(tag));
	        case 8:
	        	return BACnetValue.fromBitString(readBitStringAPInternal(tag));
	        case 9:
	        	return BACnetValue.fromEnumerated(readEnumAPInternal(tag));
	        case 10:
	        	return BACnetValue.fromDate(readDateAPInternal(tag));
	        case 11:
	        	return BACnetValue.fromTime(readTimeAPInternal(tag));
	        case 12:
	        	return BACnetValue.fromObjectIdentifier(readObjectIdentifierAPInternal(tag));
	        // Tag numbers above 12 are not application types, and a context tag number in that
	        // range lands here as well.
	        default:
	        	throw new BACnetException("No valid application encoded value found.", baseReader.getBuffer());
	    }
	}

	/**
	 * Reads everything between an open tag and its matching close tag. Application-encoded values
	 * are read directly. Any other tag is read as a nested open/close pair numbered one higher
	 * than the enclosing tag. A single primitive is returned unwrapped; anything else becomes a
	 * list. If the stream ends before the close tag, readCloseCS throws.
	 */
	public BACnetValue readAnyCS(short tagNumber) throws BACnetException {
		ArrayList<BACnetValue> values = new ArrayList<BACnetValue>();
		boolean complex = false;
		readOpenCS(tagNumber);
		// The close check comes first, so an empty pair yields an empty list.
		while (!peekForCloseCS(tagNumber) && !endOfStream()) {
			if (peekForAP()) {
				values.add(readAnyAP());
			} else {
				// Note that here, we're descending into a child tag
				values.add(readAnyCS((short) (tagNumber + 1)));
				complex = true;
			}
		}
		readCloseCS(tagNumber);
		// Without the complex flag, one nested child would be unwrapped and lose its nesting
		// level.
		if (values.size() == 1 && !complex)
			return values.get(0);
		return BACnetValue.fromList(values);
	}

	/**
	 * Reads a context-specific encoded list of values defined by the encoder.
	 * @param encoder The encoder to use to read values from the byte stream.
	 * @param tagNumber The context-specific tag number that starts (open tag) the encoded list.
	 * @return A list of BACnet encodable objects.
	 * @throws BACnetException 
	 */
	public <T> BACnetEncodableList<T> readListCS(short tagNumber, BACnetEncoder<T> encoder) throws BACnetException {
		// The open and close tags must carry the same number, and the encoder reads everything in
		// between.
		readOpenCS(tagNumber);
		BACnetEncodableList<T> list = BACnetEncodableList.decode(this, encoder);
		readCloseCS(tagNumber);
		return list;
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded boolean. If a boolean is not found at 
	 * the current position in the stream then an exception is thrown.
	 * @return A boolean value corresponding to the incoming byte stream.
	 * @throws BACnetException 
	 */
	public boolean readBooleanCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber))
			return baseReader.getBoolean();
		String message = exceptionMessageCS(1, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded unsigned. If an unsigned value is 
	 * not found at the current position in the stream then an exception is thrown.
	 * @return A long value corresponding to the incoming byte stream.
	 * @throws BACnetException 
	 */
	public long readUnsignedCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber))
			return readUnsigned(tag.getLength());
		String message = exceptionMessageCS(2, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded signed. If a signed value is not 
	 * received an exception is thrown.
	 * @return The int value found in the byte stream.
	 * @throws BACnetException 
	 */
	public int readSignedCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber))
			return readSigned(tag.getLength());
		String message = exceptionMessageCS(3, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded real. If a real value is not
	 * received an exception is thrown.
	 * @return The float value found in the byte stream.
	 * @throws BACnetException 
	 */
	public float readRealCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber))
			return baseReader.getFloat();
		String message = exceptionMessageCS(4, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded double. If a double value is not
	 * received an exception is thrown.
	 * @return The double value found in the byte stream.
	 * @throws BACnetException 
	 */
	public double readDoubleCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber))
			return baseReader.getDouble();
		String message = exceptionMessageCS(5, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a Context-specific encoded bit string. If a bit string value is 
	 * not received an exception is thrown.
	 * @return The BitString value found in the byte stream.
	 * @throws BACnetException 
	 */
	public BitString readBitStringCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber)) {
			checkAvailable(tag.getLength(), 1);
			return readBitStringInternal(tag);
		}
		String message = exceptionMessageCS(8, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * The first byte gives the number of unused bits in the last octet, and the remaining length -
	 * 1 bytes are the bits. Example: length 3 gives 1 header byte and 2 data bytes. Callers run
	 * checkAvailable(length, 1) first, so the array size is at least 0.
	 */
	private BitString readBitStringInternal(Tag tag) {
		byte unUsedBits = baseReader.get();
		byte[] buffer = new byte[((int) (tag.getLength() - 1))];
		baseReader.get(buffer);
		return new BitString(unUsedBits, buffer);
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded octet string. If an octet string is 
	 * not received an exception is thrown.
	 * @return The octet string value found in the byte stream.
	 * @throws BACnetException 
	 */
	public OctetString readOctetStringCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber)) {
			checkAvailable(tag.getLength(), 0);
			return readOctetStringInternal(tag.getLength());
		}
		String message = exceptionMessageCS(6, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}

	/**
	 * Validates a declared length without moving the reader. It walks forward byte by byte, then
	 * resets to the mark. This replaces any mark a caller has set, so it must not run between a
	 * caller's mark() and reset(). The upper bound lets callers cast the length to int without
	 * overflow.
	 */
	private void checkAvailable(long length, long minimum) throws BACnetException {
		if (length < minimum || length > Integer.MAX_VALUE)
			throw new BACnetException("Invalid encoded length " + length + ".", baseReader.getBuffer());
		// Position is restored in the finally block, so the scan consumes nothing even when it
		// throws.
		baseReader.mark();
		try {
			for (long i = 0; i < length; i++) {
				if (baseReader.endOfStream())
					throw new BACnetException("Encoded length " + length + " exceeds the remaining data.", baseReader.getBuffer());
				baseReader.get();
			}
		} finally {
			baseReader.reset();
		}
	}

	/**
	 * The int cast relies on checkAvailable having capped the length at Integer.MAX_VALUE.
	 */
	private OctetString readOctetStringInternal(long length) {
		int size = (int)length;
		byte[] buffer = new byte[size];
		readRaw(buffer);
		return new OctetString(buffer);
	}

	/**
	 * Expects to be positioned at a context-specific encoded string. If an string value is 
	 * not received an exception is thrown.
	 * @return The string value found in the byte stream.
	 * @throws BACnetException 
	 */
	public String readStringCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber)) {
			return readStringInternal(tag.getLength());
		}
		String message = exceptionMessageCS(7, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded enumeration. If an enumeration value
	 * is not received an exception is thrown.
	 * @return The enumeration value found in the byte stream.
	 * @throws BACnetException 
	 */
	public long readEnumCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber))
			return readUnsigned(tag.getLength());
		String message = exceptionMessageCS(9, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded date. If a date value is not received 
	 * an exception is thrown.
	 * @return The date value found in the byte stream.
	 * @throws BACnetException 
	 */
	public BACnetDate readDateCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber)) {
			return new BACnetDate(baseReader.get(), baseReader.get(), baseReader.get(), baseReader.get());
		}
		String message = exceptionMessageCS(10, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	
	/**
	 * Expects to be positioned at a context-specific encoded time. If a time value is not received 
	 * an exception is thrown.
	 * @return The time value found in the byte stream.
	 * @throws BACnetException 
	 */
	public BACnetTime readTimeCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber))
			return new BACnetTime(baseReader.get(), baseReader.get(), baseReader.get(), baseReader.get());
		String message = exceptionMessageCS(11, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded object identifier. If an object 
	 * identifier value is not received an exception is thrown.
	 * @return The object identifier value found in the byte stream.
	 * @throws BACnetException 
	 */
	public ObjectIdentifier readObjectIdentifierCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isContextSpecificEncoding(tagNumber)) {
			return ObjectIdentifier.fromLong(baseReader.getUInt32());
		}
		String message = exceptionMessageCS(12, tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Peeks ahead to see if the value is a context-specific tag on the reader.
	 * @param tagNumber The tag number to inspect for.
	 * @return true if a context-specific tag with the given tag number exists, false if not. 
	 */
	public boolean peekForTagCS(int tagNumber) {
		// Tag numbers above 0xFE are rejected before any read, and the value is narrowed to short
		// only after the check.
		if (tagNumber > 0xFE) 
			return false;
		else
			return peekForTagInternal((short)tagNumber, false);
	}

	/**
	 * Expects to be positioned at a context-specific encoded open tag. If an open value is not 
	 * received an exception is thrown.
	 * @throws BACnetException 
	 */
	public void readOpenCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isOpen() && tag.isContextSpecificEncoding(tagNumber))
			return;
		String message = exceptionMessageCS("Open", tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Expects to be positioned at a context-specific encoded close tag. If a close value is not 
	 * received an exception is thrown.
	 * @throws BACnetException 
	 */
	public void readCloseCS(short tagNumber) throws BACnetException {
		Tag tag = Tag.read(baseReader);
		if (tag.isClose() && tag.isContextSpecificEncoding(tagNumber))
			return;
		String message = exceptionMessageCS("Close", tagNumber, tag);
		throw new BACnetException(message, baseReader.getBuffer());
	}
	
	/**
	 * Only the low byte of the length selects the width. Lengths 1 to 3 read that many bytes, and
	 * every other value, including 4, reads four bytes.
	 */
	private int readSigned(long length) {
		switch ((byte)length) {
		case 1:
			return baseReader.getInt8();
		case 2:
			return baseReader.getInt16();
		case 3:
			return baseReader.getInt24();
		default:
			return baseReader.getInt32();
		}
	}

	/**
	 * Same width rule as readSigned: length 2 reads a 16-bit value, and length 4 or anything
	 * outside 1 to 3 reads 32 bits.
	 */
	private long readUnsigned(long length) {
		switch ((byte)length) {
		case 1:
			return baseReader.getUInt8();
		case 2:
			return baseReader.getUInt16();
		case 3:
			return baseReader.getUInt24();
		default:
			return baseReader.getUInt32();
		}
	}

	/**
	 * Reads a raw byte array from the underlying data stream.
	 * @param data A byte array whose Length defines the number of bytes to be returned from the 
	 *             stream.
	 */
	public void readRaw(byte[] data) {
		baseReader.get(data);
	}
	
	// Exception helpers
	private String exceptionMessageAP(int typeFound, Tag tag) {
		// The index must be an application tag number, so that it matches the number passed by
		// each reader above.
		return "Expected to read an application encoded " + Tag.TagStrings[typeFound] + ", but found a " + tag.toString() + ".";
	}
	
	/**
	 * This overload takes a label such as "Open" or "Close" instead of a type index.
	 */
	private String exceptionMessageCS(String open, short tag, Tag tag2) {
		return "Expected to read a context specific encoded " + open + 
		       " with tag number " + Short.toString(tag) + " but found a " + tag2.toString() + ".";
	}
	
	private String exceptionMessageCS(int typeFound, short tag, Tag tag2) {
		return "Expected to read a context specific encoded " + Tag.TagStrings[typeFound] + 
		       " with tag number " + Short.toString(tag) + " but found a " + tag2.toString() + ".";
	}

	@SuppressWarnings("unused")
	private String toOctetString(byte[] data) {
    	if (data.length == 0)
    		return "";
    	StringBuilder buffer = new StringBuilder(data.length * 2);
    	buffer.append("0x");
    	for (byte b : data) {
    		buffer.append(String.format("%1$02X", b));
    	}
		return buffer.toString();
	}
}
