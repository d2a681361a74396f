package com.rennovio.bacnet;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * BACnetWriter is a convenience class for writing data into BACnet messages.
 *
 * It provides methods for using both Context Specific (CS) and Application Primitive (AP) data.
 */
public class BACnetWriter {

	private final static long UINT32_MAX_VALUE = 0xFFFFFFFFL;
	private final static int DEFAULT_CAPACITY = 256;
	private final static String BAD_UINT32_MSG = "Value must be a valid 4 byte unsigned integer";

	private final static String UTF16BE = "UTF-16BE";

	/**
	 * Inner writer must be accessired from inheriting classes to provide extended functionality.
	 */
	protected ByteBufferWriter getInnerWriter(){
		return baseWriter;
	}

	private ByteBufferWriter baseWriter;

	/**
	 * Creates an instance of BACnetWriter with a default buffer length of 256 bytes.
	 */
	public BACnetWriter() {
		baseWriter = new ByteBufferWriter(DEFAULT_CAPACITY);
	}

	/**
	 * Creates an instance of BACnetWriter setting the buffer capacity.
	 *
	 * @param capacity
	 */
	public BACnetWriter(int capacity) {
		baseWriter = new ByteBufferWriter(capacity);
	}

	/**
	 * Creates an instance of BACnetWriter using the supplied ByteBufferWriter.
	 *
	 * @param bufferWriter
	 */
	protected BACnetWriter(ByteBufferWriter bufferWriter) {
		baseWriter = bufferWriter;
	}

	// --- APPLICATION PRIMITIVE ---

	/**
	 * Writes a null to the APPLICATION_PRIMITIVE datatype.
	 */
	public void writeNullAP() {
		Tag.nullAP().write(baseWriter);
	}

	/**
	 * Writes a boolean to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeBooleanAP(boolean value) {
		Tag.booleanAP(value).write(baseWriter);
	}

	/**
	 * Writes an unsigned value to the APPLICATION_PRIMITIVE datatype.
	 *
	 * Java does not support an unsigned long type therefore the properties of a long need to be used. Unsigned items can be fetched using ((long)
	 * value) << 32 >>> 32
	 *
	 * @param value
	 */
	public void writeUnsignedAP(long value) {
		this.writeUnsigned(Tag.unsignedAP(value), value);
	}

	/**
	 * Checks the range first, then writes the tag, then writes as many bytes as the tag length
	 * says. For example, a length of 2 writes a UInt16, and any length outside 1 to 3 writes four
	 * bytes.
	 */
	private void writeUnsigned(Tag tag, long value) {
		if (value > UINT32_MAX_VALUE || value < 0) {
			throw new IllegalArgumentException(BAD_UINT32_MSG);
		} else {
			tag.write(baseWriter);
			// The payload width must match the length the tag was built with, or the reader will
			// misalign.
			switch ((byte) tag.getLength()) {
				case 1:
					this.baseWriter.putUInt8(value);
					break;
				case 2:
					this.baseWriter.putUInt16(value);
					break;
				case 3:
					this.baseWriter.putUInt24(value);
					break;
				default:
					this.baseWriter.putUInt32(value);
					break;
			}
		}
	}

	/**
	 * Writes a signed value to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeSignedAP(int value) {
		writeSigned(Tag.signedAP(value), value);
	}

	private void writeSigned(Tag tag, int value) {
		tag.write(baseWriter);
		// Uses the same rule as writeUnsigned: the tag's length chooses the signed payload width.
		switch ((byte)tag.getLength()) {
			case 1: baseWriter.putInt8(value); break;
			case 2: baseWriter.putInt16(value); break;
			case 3: baseWriter.putInt24(value); break;
			default: baseWriter.putInt32(value); break;
		}
	}

	/**
	 * Writes a real to the APPLICATION_PRIMITIVE datatype.
	 *
	 * A real is defined as a float to java developers.
	 *
	 * @param value
	 */
	public void writeRealAP(float value) {
		Tag.realAP().write(baseWriter);
		baseWriter.putFloat(value);
	}

	/**
	 * Writes a double to the APPLICATION_PRIMITIVE datatype.
	 *
	 * A double is defined as a double to java developers.
	 *
	 * @param value
	 */
	public void writeDoubleAP(double value) {
		Tag.doubleAP().write(baseWriter);
		baseWriter.putDouble(value);
	}

	/**
	 * Writes a bitstring to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeBitStringAP(BitString value) {
		this.writeBitStringInternal((short) -1, value);
	}

	/**
	 * Writes a string to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeStringAP(String value) {
		this.writeStringInternal((short) -1, value);
	}

	/**
	 * Writes an octetstring to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeOctetStringAP(OctetString value) {
		Tag.octetStringAP(value).write(baseWriter);
		baseWriter.put(value.getBytes());
	}

	/**
	 * A context of -1 selects the application tag; any other value is written as that context tag
	 * number. A null string is written as an empty one.
	 */
	private void writeStringInternal(short context, String value) {
		if (value == null) {
			value = "";
		}

		try {
			// context -1 means application primitive
			((context == -1) ? Tag.stringAP(value) : Tag.stringCS(context, value)).write(baseWriter);

			// The tag is built from the string itself, so its length presumably counts this byte
			// as well as the UTF-16BE bytes.
			baseWriter.put((byte) 4); // character set byte, followed by UTF-16BE data

			byte[] data = value.getBytes(UTF16BE);
			baseWriter.put(data);
		} catch (UnsupportedEncodingException uee) {
			//ignored
		}
	}

	/**
	 * Writes an enumerated value to the APPLICATION_PRIMITIVE datatype.
	 *
	 * An enumerated value is defined as a UINT32 in java.
	 *
	 * @param value
	 */
	public void writeEnumAP(long value) {
		writeUnsigned(Tag.enumeratedAP(value), value);
	}

	/**
	 * Writes a BACnetDate to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeDateAP(BACnetDate value) {
		this.writeDate(Tag.dateAP(), value);
	}

	/**
	 * A null date is written as four zero fields, so the tag always has its four payload bytes.
	 */
	private void writeDate(Tag tag, BACnetDate value) {
		if (value == null) {
			value = new BACnetDate(0, 0, 0, 0);
		}

		tag.write(baseWriter);

		// NOTE: Writes directly into the buffer.
		this.baseWriter.put(value.getYear());
		this.baseWriter.put(value.getMonth());
		this.baseWriter.put(value.getDayOfMonth());
		this.baseWriter.put(value.getDayOfWeek());
	}

	/**
	 * Writes a BACnetTime to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeTimeAP(BACnetTime value) {
		this.writeTime(Tag.timeAP(), value);
	}

	private void writeTime(Tag tag, BACnetTime value) {

		if (value == null) {
			// A null time is written as four zero fields, which keeps the four-byte payload after
			// the tag.
			value = new BACnetTime(0, 0, 0, 0);
		}
		tag.write(baseWriter);

		// NOTE: Writes directly into the buffer.
		baseWriter.put(value.getHour());
		baseWriter.put(value.getMinute());
		baseWriter.put(value.getSecond());
		baseWriter.put(value.getHundredth());
	}

	/**
	 * Writes an ObjectIdentifier to the APPLICATION_PRIMITIVE datatype.
	 *
	 * @param value
	 */
	public void writeObjectIdentifierAP(ObjectIdentifier value) {
		this.writeObjectIdentifier(Tag.objectIdentifierAP(), value);
	}

	private void writeObjectIdentifier(Tag tag, ObjectIdentifier value) {
		if(value == null){
			// A null identifier is encoded as 0, so the tag is still followed by a payload.
			value = ObjectIdentifier.fromLong(0l);
		}
		writeUnsigned(tag, value.toLong());
	}

	//--- Library Writer ---

	/**
	 * Writes a value to the application primitive data type, depending on the BACnetValue tagtype.
	 */
	public void writeAnyAP(BACnetValue value) {
		// Tags that are not listed, including lists, write nothing at all.
		switch (value.getTagNumber()) {
			case Tag.BIT_STRING:
				this.writeBitStringAP(value.bitStringValue());
				break;
			case Tag.BOOLEAN:
				this.writeBooleanAP(value.booleanValue());
				break;
			case Tag.DATE:
				this.writeDateAP(value.dateValue());
				break;
			case Tag.ENUMERATED:
				// After the cast to int, values above 0x7FFFFFFF become negative, and
				// writeUnsigned rejects negative values.
				this.writeEnumAP((int) value.enumeratedValue());
				break;
			case Tag.NULL:
				this.writeNullAP();
				break;
			case Tag.OBJECT_IDENTIFIER:
				this.writeObjectIdentifierAP(value.objectIdentifierValue());
				break;
			case Tag.REAL:
				this.writeRealAP(value.realValue());
				break;
			case Tag.DOUBLE:
				this.writeDoubleAP(value.doubleValue());
				break;
			case Tag.OCTET_STRING:
				this.writeOctetStringAP(value.octetStringValue());
				break;
			case Tag.SIGNED:
				this.writeSignedAP(value.signedValue());
				break;
			case Tag.STRING:
				this.writeStringAP(value.stringValue());
				break;
			case Tag.TIME:
				this.writeTimeAP(value.timeValue());
				break;
			case Tag.UNSIGNED:
				this.writeUnsignedAP(value.unsignedValue());
				break;
		}
	}

	// --- CONTEXT SPECIFIC ---

	/**
	 * Writes a boolean value to the specified context
	 *
	 * @param context the context specific tagnumber to write.
	 * @param value
	 */
	public void writeBooleanCS(short context, boolean value) {
		Tag.booleanCS(context).write(baseWriter);
		baseWriter.put((byte) (value ? 1 : 0));
	}

	/**
	 * Writes an unsigned value to the specified context.
	 *
	 * Note that Java does not support unsigned types. The long type (which is signed) must be used. Unsigned items can be fetched using ((long)
	 * value) << 32 >>> 32
	 *
	 * @param context
	 * @param value
	 */
	public void writeUnsignedCS(short context, long value) {
		writeUnsigned(Tag.unsignedCS(context, value), value);
	}

	/**
	 * Writes a signed value to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeSignedCS(short context, int value) {
		writeSigned(Tag.signedCS(context, value), value);
	}

	/**
	 * Writes a floating point number to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeRealCS(short context, float value) {
		Tag.realCS(context).write(baseWriter);
		baseWriter.putFloat(value);
	}

	/**
	 * Writes a double value to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeDoubleCS(short context, double value) {
		Tag.doubleCS(context).write(baseWriter);
		baseWriter.putDouble(value);
	}

	/**
	 * Writes a bitstring to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeBitStringCS(short context, BitString value) {
		this.writeBitStringInternal(context, value);
	}

	private void writeBitStringInternal(short context, BitString value) {

		if (value == null) {
			value = BitString.empty;
		}

		// context -1 means application primitive
		((context == -1) ? Tag.bitStringAP(value) : Tag.bitStringCS(context, value)).write(baseWriter);

		baseWriter.put(value.getUnusedBits());
		baseWriter.put(value.getBytes());
	}

	/**
	 * Writes a string to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeStringCS(short context, String value) {
		this.writeStringInternal(context, value);
	}

	/**
	 * Writes an enumerated value to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeEnumCS(short context, long value) {
		writeUnsigned(Tag.enumeratedCS(context, value), value);
	}

	/**
	 * Writes a date to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeDateCS(short context, BACnetDate value) {
		this.writeDate(Tag.dateCS(context), value);
	}

	/**
	 * Writes a time to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeTimeCS(short context, BACnetTime value) {
		this.writeTime(Tag.timeCS(context), value);
	}

	/**
	 * Writes an object identifier to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeObjectIdentifierCS(short context, ObjectIdentifier value) {
		this.writeObjectIdentifier(Tag.objectIdentifierCS(context), value);
	}

	/**
	 * Writes an octet string to the specified context.
	 *
	 * @param context
	 * @param value
	 */
	public void writeOctetStringCS(short context, OctetString value) {
		Tag.octetStringCS(context, value).write(baseWriter);
		baseWriter.put(value.getBytes());
	}

	/** Opens a context specific tag. */
	public void writeOpenCS(short context) {
		Tag.openCS(context).write(baseWriter);
	}

	/** Closes a context specific tag. */
	public void writeCloseCS(short context) {
		Tag.closeCS(context).write(baseWriter);
	}

	/**
	 * Writes a value of the the appropriate type to the specified context.
	 */
	public void writeAnyCS(short context, BACnetValue value) {
		// A scalar is wrapped in open and close tags for the same context. A nested list opens
		// context+1, so each nesting level uses the next context number.
		writeOpenCS(context);

		if (value.isList()) {
			for (BACnetValue v : value.listValue()) {
				if (v.isList()) {
					this.writeAnyCS((short) (context + 1), v);
				} else {
					this.writeAnyAP(v);
				}
			}
		} else {
				this.writeAnyAP(value);
		}
		this.writeCloseCS(context);
	}

	/**
	 * Writes a list to the specified context.
	 *
	 * @param context
	 * @param list
	 * @param encoder the method that is used to encode the encoded item in the list
	 */
	public <T> void writeListCS(short context, List<T> list, BACnetEncoder<T> encoder) {
		this.writeOpenCS(context);

		// The encoder writes each item through this writer, between the open tag and the close
		// tag.
		for (T item : list) {
			encoder.encode(item, this);
		}

		this.writeCloseCS(context);
	}

	/**
	 * Writes raw bytes to underlying buffer.
	 *
	 * @param value
	 */
	public void writeRaw(byte[] value) {
		baseWriter.put(value);
	}

	/**
	 * Returns contents written int the serialized form
	 *
	 * @return byte[]
	 */
	public byte[] toArray() {
		// Only the bytes up to the current position are copied, so unused buffer capacity is left
		// out.
		byte[] bytes =  new byte[baseWriter.position()];

		System.arraycopy(baseWriter.array(), 0, bytes, 0, bytes.length);

		return bytes;
	}
}
