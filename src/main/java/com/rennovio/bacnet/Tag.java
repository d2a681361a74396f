/*
 * Builds, writes and reads the header octets of BACnet-style data tags. The first byte packs the
 * tag number into the upper nibble, a class bit, and a three-bit length/value/type field. When
 * needed, it is followed by an extended tag number byte and extended length bytes. The AP
 * factories create application tags with a fixed type number, and the CS factories create
 * context-specific tags with a number the caller picks; both derive the content length from the
 * value or the type. write emits the header through a ByteBufferWriter, and read parses one back
 * from a ByteBufferReader, after which callers use the is... predicates and getLength to read the
 * content.
 */
package com.rennovio.bacnet;

import java.io.UnsupportedEncodingException;

final class Tag
{

	/**
	 * Application tag numbers: each AP factory uses one of these as its tag number, and the is...
	 * predicates compare against them.
	 */
	static final byte NULL = (byte) 0;
	static final byte BOOLEAN = (byte) 1;
	static final byte UNSIGNED = (byte) 2;
	static final byte SIGNED = (byte) 3;
	static final byte REAL = (byte) 4;
	static final byte DOUBLE = (byte) 5;
	static final byte OCTET_STRING = (byte) 6;
	static final byte CHARACTER_STRING = (byte) 7;
	static final byte STRING = CHARACTER_STRING;
	static final byte BIT_STRING = (byte) 8;
	static final byte ENUMERATED = (byte) 9;
	static final byte DATE = (byte) 10;
	static final byte TIME = (byte) 11;
	static final byte OBJECT_IDENTIFIER = (byte) 12;
	static final byte JCI_LIST = (byte) 21;
	/**
	 * Display names indexed by application tag number 0 to 12 for toString, so their order must
	 * match the constants above.
	 */
	static final String[] TagStrings = {"Null", "Boolean", "Unsigned", "Signed",
		"Real", "Double", "OctetString", "CharacterString",
		"BitString", "Enumerated", "Date", "Time", "ObjectIdentifier"};

	final static short MAX_VALUE = 254;
	/**
	 * Layout of the first header byte: bits 7-4 hold the tag number, bit 3 is the class bit (set
	 * means context-specific), and bits 2-0 hold the length/value/type field.
	 */
	private final static byte BOOLEAN_MASK = 1; // 00000001
	/**
	 * An LVT of 5 means the length did not fit in three bits and follows in one or more extra
	 * bytes.
	 */
	private final static byte EXTENDED_LVT = 5; // 00000101
	/**
	 * After an LVT of 5, an extra byte below 254 is the length itself, 254 announces a 16-bit
	 * length, and 255 announces a 32-bit length.
	 */
	private final static short EXTENDED_LENGTH16 = 254; // 11111110
	private final static short EXTENDED_LENGTH32 = 255; // 11111111
	private final static byte CLASS_MASK = 8; // 00001000
	private final static byte TAG_NUMBER_MASK = -16; // 11110000
	/**
	 * An upper nibble of 15 signals that the real tag number follows in the next byte.
	 */
	private final static byte EXTENDED_TAG_NUMBER = 15; // 00001111
	private final static byte LVT_MASK = 7; // 00000111
	/**
	 * The constructors that take a tag number reject anything outside 0..254 with
	 * IllegalArgumentException.
	 */
	private final static short MAX_TAG_NUMBER = 254;
	private final static String BAD_TAG_NUMBER_MSG = "Tag number must be in " +
		"the range 0 to " + MAX_TAG_NUMBER + ", inclusive.";
	/**
	 * LVT values that mark opening and closing context tags; these tags carry no length and keep
	 * the marker in the type field.
	 */
	private static final byte OPEN = 6; //00000110
	private static final byte CLOSE = 7; //00000111
	final static short INVALID_NUMBER = -1;
	/**
	 * value holds 1 or 0 only for application booleans and -1 otherwise; type holds OPEN or CLOSE
	 * only for opening and closing tags and -1 otherwise.
	 */
	private boolean isApplication;
	private short tagNumber;
	private long length;
	private byte value;
	private byte type;
	/**
	 * Limits used to pick the fewest content bytes that can hold an integer value.
	 */
	private static final long UINT24_MAX_VALUE = 16777215;
	private static final int UINT16_MAX_VALUE = 65535;
	private static final short UINT8_MAX_VALUE = 255;
	private static final int INT24_MAX_VALUE = 8388607;
	private static final int INT24_MIN_VALUE = -8388608;
	private static final String UTF16BE = "UTF-16BE";

	// ****************************************************************
	private Tag(boolean value)
	{
		// An application boolean keeps its value in the LVT bits, so it has no content bytes and
		// its length is 0.
		isApplication = true;
		tagNumber = BOOLEAN;
		length = 0;
		this.type = -1;
		this.value = (byte) (value ? 1 : 0);
	}

	// ****************************************************************
	private Tag(short tagNumber, boolean isApplication, long length)
	{
		// An extended tag number byte of 255 from read ends up here and throws.
		if (tagNumber < 0 || tagNumber > MAX_TAG_NUMBER)
		{
			throw new IllegalArgumentException(BAD_TAG_NUMBER_MSG);
		}
		this.tagNumber = tagNumber;
		this.isApplication = isApplication;
		this.length = length;
		this.value = -1;
		type = -1;
	}

	// ****************************************************************
	private Tag(short tagNumber, byte type)
	{
		if (tagNumber < 0 || tagNumber > MAX_TAG_NUMBER)
		{
			throw new IllegalArgumentException(BAD_TAG_NUMBER_MSG);
		}
		this.tagNumber = tagNumber;
		// Used only for opening and closing tags, which are context-specific and have no length.
		this.isApplication = false;
		this.length = 0;
		this.value = -1;
		this.type = type;
	}

	// ****************************************************************
	short getTagNumber()
	{
		return tagNumber;
	}

	// ****************************************************************
	public static Tag nullAP()
	{
		return (new Tag(NULL, true, 0));
	}

	// ****************************************************************
	public static Tag booleanAP(boolean value)
	{
		return (new Tag(value));
	}

	// ****************************************************************
	public static Tag unsignedAP(long value)
	{
		long len;
		// Picks the fewest bytes that hold the value: 200 needs 1, 300 needs 2, 70000 needs 3, and
		// anything above 16777215 gets 4.
		if (value <= UINT8_MAX_VALUE)
		{
			len = 1;
		}
		else if (value <= UINT16_MAX_VALUE)
		{
			len = 2;
		}
		else if (value <= UINT24_MAX_VALUE)
		{
			len = 3;
		}
		else
		{
			len = 4;
		}
		return (new Tag(UNSIGNED, true, len));
	}

	// ****************************************************************
	public static Tag signedAP(int value)
	{
		long len;
		// Same rule for two's-complement values: -200 lies outside -128..127 but inside
		// -32768..32767, so it gets 2 bytes.
		if (value >= -128 && value <= 127)
		{
			len = 1;
		}
		else if (value >= -(1 << 15) && value <= (1 << 15) - 1)
		{
			len = 2;
		}
		else if (value >= INT24_MIN_VALUE && value <= INT24_MAX_VALUE)
		{
			len = 3;
		}
		else
		{
			len = 4;
		}
		return (new Tag(SIGNED, true, len));
	}

	// ****************************************************************
	public static Tag realAP()
	{
		// Fixed-size types: a real takes 4 content bytes and a double 8; date, time and object
		// identifier below also take 4.
		return (new Tag(REAL, true, 4));
	}

	// ****************************************************************
	public static Tag doubleAP()
	{
		return (new Tag(DOUBLE, true, 8));
	}

	// ****************************************************************
	public static Tag bitStringAP(BitString bs)
	{
		// The length is one octet more than the bit string's bytes, counting a leading octet
		// placed ahead of the bits.
		return (new Tag(BIT_STRING, true, bs.getBytes().length + 1));
	}

	// ****************************************************************
	public static Tag stringAP(String str) throws UnsupportedEncodingException
	{
		// CharacterStringType 'UTF-16BE' indicates "Unicode Transformation 
		// Format-16 with big-endian byte order but no byte order mark". 
		// This is a variable-width transformation of a Unicode 
		// character stream such that the Basic Multilingual Plane characters 
		// (Unicode plane 0) can be represented using a single 
		// code unit. Supplementary characters (Unicode planes 1 through 16) 
		// are represented using two code units. This encoding applies when
		// no byte order character is prepended to the byte stream during
		// conversion.
		long len = str.getBytes(UTF16BE).length + 1;
		// The length counts the UTF-16BE bytes plus one leading octet, so "AB" gives 4 + 1 = 5,
		// which write must send as an extended length.
		return (new Tag(CHARACTER_STRING, true, len));
	}

	// ****************************************************************
	public static Tag enumeratedAP(long value)
	{
		long len;
		if (value <= UINT8_MAX_VALUE)
		{
			len = 1;
		}
		else if (value <= UINT16_MAX_VALUE)
		{
			len = 2;
		}
		else if (value <= UINT24_MAX_VALUE)
		{
			len = 3;
		}
		else
		{
			len = 4;
		}
		return (new Tag(ENUMERATED, true, len));
	}

	// ****************************************************************
	public static Tag dateAP()
	{
		return (new Tag(DATE, true, 4));
	}

	// ****************************************************************
	public static Tag timeAP()
	{
		return (new Tag(TIME, true, 4));
	}

	// ****************************************************************
	public static Tag objectIdentifierAP()
	{
		return (new Tag(OBJECT_IDENTIFIER, true, 4));
	}

	// ****************************************************************
	public static Tag booleanCS(short tagNumber)
	{
		// Unlike the application boolean, a context-specific boolean carries its value in one
		// content byte, so its length is 1.
		return (new Tag(tagNumber, false, 1));
	}

	// ****************************************************************
	public static Tag unsignedCS(short tagNumber, long value)
	{
		long len;
		// Same byte-count rule as unsignedAP, but the tag uses the caller's context number.
		if (value <= UINT8_MAX_VALUE)
		{
			len = 1;
		}
		else if (value <= UINT16_MAX_VALUE)
		{
			len = 2;
		}
		else if (value <= UINT24_MAX_VALUE)
		{
			len = 3;
		}
		else
		{
			len = 4;
		}
		return (new Tag(tagNumber, false, len));

	}

	// ****************************************************************
	public static Tag signedCS(short tagNumber, int value)
	{
		long len;
		if (value >= -128 && value <= 127)
		{
			len = 1;
		}
		else if (value >= -(1 << 15) && value <= (1 << 15) - 1)
		{
			len = 2;
		}
		else if (value >= INT24_MIN_VALUE && value <= INT24_MAX_VALUE)
		{
			len = 3;
		}
		else
		{
			len = 4;
		}
		return (new Tag(tagNumber, false, len));
	}

	// ****************************************************************
	public static Tag realCS(short tagNumber)
	{
		return (new Tag(tagNumber, false, 4));
	}

	// ****************************************************************
	public static Tag doubleCS(short tagNumber)
	{
		return (new Tag(tagNumber, false, 8));
	}

	// ****************************************************************
	public static Tag bitStringCS(short tagNumber, BitString bs)
	{
		return (new Tag(tagNumber, false, bs.getBytes().length + 1));
	}

	// ****************************************************************
	public static Tag stringCS(short tagNumber, String str) throws UnsupportedEncodingException
	{
		// CharacterStringType 'UTF-16BE' indicates "Unicode Transformation 
		// Format-16 with big-endian byte order but no byte order mark". 
		// This is a variable-width transformation of a Unicode 
		// character stream such that the Basic Multilingual Plane characters 
		// (Unicode plane 0) can be represented using a single 
		// code unit. Supplementary characters (Unicode planes 1 through 16) 
		// are represented using two code units. This encoding applies when
		// no byte order character is prepended to the byte stream during
		// conversion.
		long len = str.getBytes(UTF16BE).length + 1;
		return (new Tag(tagNumber, false, len));
	}

	// ****************************************************************
	public static Tag enumeratedCS(short tagNumber, long value)
	{
		long len;
		if (value <= UINT8_MAX_VALUE)
		{
			len = 1;
		}
		else if (value <= UINT16_MAX_VALUE)
		{
			len = 2;
		}
		else if (value <= UINT24_MAX_VALUE)
		{
			len = 3;
		}
		else
		{
			len = 4;
		}
		return (new Tag(tagNumber, false, len));
	}

	// ****************************************************************
	public static Tag dateCS(short tagNumber)
	{
		return (new Tag(tagNumber, false, 4));
	}

	// ****************************************************************
	public static Tag timeCS(short tagNumber)
	{
		return (new Tag(tagNumber, false, 4));
	}

	// ****************************************************************
	public static Tag objectIdentifierCS(short tagNumber)
	{
		return (new Tag(tagNumber, false, 4));
	}

	// ****************************************************************
	public static Tag openCS(short tagNumber)
	{
		// Opening and closing tags bracket a group of nested tags under one context number; the
		// marker goes in the LVT bits instead of a length.
		return (new Tag(tagNumber, OPEN));
	}

	// ****************************************************************
	public static Tag closeCS(short tagNumber)
	{
		return (new Tag(tagNumber, CLOSE));
	}

	// ****************************************************************
	public static Tag octetStringCS(short tagNumber, OctetString os)
	{
		// The length is whatever OctetString reports, with no extra octet added, unlike the bit
		// string and character string factories.
		return (new Tag(tagNumber, false, os.getLength()));
	}

	// ****************************************************************
	public static Tag octetStringAP(OctetString os)
	{
		return (new Tag(OCTET_STRING, true, os.getLength()));
	}

	// ****************************************************************
	public void write(ByteBufferWriter writer)
	{
		// Length/value/type bits
		byte firstByte;

		// The low three bits come from one of three sources: the boolean value for application
		// booleans, the OPEN or CLOSE marker for those tags, or the length, capped at 5 when it
		// needs extended bytes.
		if (isApplicationEncoding())
		{
			if (isBoolean())
			{
				firstByte = value;
			}
			else
			{
				firstByte = (length <= 4) ? (byte) length : EXTENDED_LVT;
			}
		}
		else
		{
			if (isOpen() || isClose())
			{
				firstByte = type;
			}
			else
			{
				firstByte = (length <= 4) ? (byte) length : EXTENDED_LVT;
			}
		}

		// Tag number bits
		byte temp = (tagNumber < EXTENDED_TAG_NUMBER) ? (byte) (tagNumber << 4) : TAG_NUMBER_MASK;
		// Tag numbers 0..14 go straight into the upper nibble, while 15 or more set the nibble to
		// all ones. For example, context tag 3 with length 2 gives 0x02 | 0x30 | 0x08 = 0x3A.
		firstByte |= temp;

		// Class bit
		if (isContextSpecificEncoding())
		{
			firstByte |= CLASS_MASK;
		}

		writer.put(firstByte);

		// Write an extended tag number
		if (tagNumber >= EXTENDED_TAG_NUMBER)
		{
			// The extended tag number must come before any extended length, because read consumes
			// them in that order.
			writer.put((byte) tagNumber);
		}

		// Write any extended length
		if (length > 4)
		{
			// Lengths 5..253 take one extra byte, 254..65534 take the 254 marker plus 16 bits, and
			// larger lengths take the 255 marker plus 32 bits. For example, length 300 is written
			// as 254 followed by 300 in 16 bits.
			if (length < EXTENDED_LENGTH16)
			{
				writer.put((byte) length);
			}
			else if (length < 65535)
			{
				writer.put((byte) EXTENDED_LENGTH16);
				writer.putInt16((int) length);
			}
			else
			{
				writer.put((byte) EXTENDED_LENGTH32);
				writer.putInt32((int) length);
			}
		}
	}

	// ****************************************************************
	public static Tag read(ByteBufferReader reader)
	{
		// Splits the first byte into class, upper nibble and LVT; because the byte is read
		// unsigned, the shifted nibble stays in 0..15.
		short firstByte = reader.getUInt8();

		boolean isApplication = ((firstByte & CLASS_MASK) != CLASS_MASK);
		short tempTagNumber = (short) ((firstByte & TAG_NUMBER_MASK) >> 4);
		byte lvt = (byte) (firstByte & LVT_MASK);

		// This is checked first, so an application boolean consumes no tag number or length bytes
		// beyond the first byte.
		if (isApplication & (tempTagNumber == 1))
		{
			// Handle the short-cut of the boolean application data type
			return new Tag((lvt & BOOLEAN_MASK) == 1);
		}
		short tagNumber;

		// Tag number
		if (!isApplication & (tempTagNumber == EXTENDED_TAG_NUMBER))
		{
			// For context-specific tags, an upper nibble of 15 means the real tag number is in the
			// next byte.
			tagNumber = reader.getUInt8();
		}
		else
		{
			tagNumber = tempTagNumber;
		}

		// Opening and closing tags return before the length step, so no length bytes are consumed
		// for them.
		if (!isApplication & (lvt == OPEN || lvt == CLOSE))
		{
			return new Tag(tagNumber, lvt);
		}

		// Length
		long length;
		// An LVT of 0..4 is the length itself; 5 means reading an extra byte and possibly a
		// further 16- or 32-bit length, mirroring write.
		if (lvt < EXTENDED_LVT)
		{
			length = lvt;
		}
		else
		{
			short firstExtLength = reader.getUInt8();
			if (firstExtLength < EXTENDED_LENGTH16)
			{
				length = firstExtLength;
			}
			else if (firstExtLength == EXTENDED_LENGTH16)
			{
				length = reader.getUInt16();
			}
			else
			{
				length = reader.getUInt32();
			}
		}

		return new Tag(tagNumber, isApplication, length);
	}

	// ****************************************************************
	public int getBooleanValue()
	{
		// Returns 1 or 0 for application booleans and -1 for any other tag.
		return value;
	}

	// ****************************************************************
	public boolean isApplicationEncoding()
	{
		return isApplication;
	}

	// ****************************************************************
	public boolean isContextSpecificEncoding()
	{
		return !isApplication;
	}

	// ****************************************************************
	public boolean isContextSpecificEncoding(short cspec)
	{
		// True only for a context-specific tag whose number equals cspec.
		return !isApplication && (cspec == tagNumber);
	}

	// ****************************************************************
	public boolean isOpen()
	{
		// type is set to OPEN or CLOSE only by openCS, closeCS and read; every other tag has -1,
		// so both predicates return false for it.
		return type == OPEN;
	}

	// ****************************************************************
	public boolean isClose()
	{
		return type == CLOSE;
	}

	// ****************************************************************
	public boolean isBoolean()
	{
		// Each predicate requires the application class, since context-specific tags reuse the
		// same numbers with a meaning set by their context.
		return isApplication && (tagNumber == BOOLEAN);
	}

	// ****************************************************************
	public boolean isUnsigned()
	{
		return isApplication && (tagNumber == UNSIGNED);
	}

	// ****************************************************************
	public boolean isEnumerated()
	{
		return isApplication && (tagNumber == ENUMERATED);
	}

	// ****************************************************************
	public boolean isSigned()
	{
		return isApplication && (tagNumber == SIGNED);
	}

	// ****************************************************************
	public boolean isReal()
	{
		return isApplication && (tagNumber == REAL);
	}

	// ****************************************************************
	public boolean isBitString()
	{
		return isApplication && (tagNumber == BIT_STRING);
	}

	// ****************************************************************
	public boolean isDouble()
	{
		return isApplication && (tagNumber == DOUBLE);
	}

	// ****************************************************************
	public boolean isString()
	{
		return isApplication && (tagNumber == CHARACTER_STRING);
	}

	// ****************************************************************
	public boolean isDate()
	{
		return isApplication && (tagNumber == DATE);
	}

	// ****************************************************************
	public boolean isTime()
	{
		return isApplication && (tagNumber == TIME);
	}

	// ****************************************************************
	public boolean isObjectIdentifier()
	{
		return isApplication && (tagNumber == OBJECT_IDENTIFIER);
	}

	// ****************************************************************
	public boolean isOctetString()
	{
		return isApplication && (tagNumber == OCTET_STRING);
	}

	// ****************************************************************
	public long getLength()
	{
		// Content length in bytes; it is 0 for application booleans and for opening and closing
		// tags.
		return length;
	}

	// ****************************************************************
	@Override
	public String toString()
	{
		// Produces text such as "<2 byte Unsigned>" for application tags or "<4 byte Context
		// Tag:3>" for context-specific ones; application tag numbers index TagStrings.
		StringBuffer buf = new StringBuffer();
		buf.append("<");
		buf.append(length);
		buf.append(" byte ");
		if (isApplication)
			buf.append(Tag.TagStrings[tagNumber]);
		else
		{
			buf.append("Context Tag:");
			buf.append(tagNumber);
		}

		buf.append(">");

		return (buf.toString());
	}
}
