/*
 * Writes BACnet values with BACnetWriter, or whole messages with the message encoders, then reads
 * the bytes back and checks that each value survives unchanged and that the reader stops exactly
 * at the end of the data. Application-tagged primitives, context-tagged nested lists and optional
 * elements are covered, as well as the BACnetException raised for a wrong tag, a length running
 * past the end and a truncated message frame. Each test makes its own writer and reader.
 */
package com.rennovio.bacnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.osservices.RoutedMessage;

import java.util.Arrays;

import org.junit.Test;

/** Values, tags and lists written by BACnetWriter and read back by BACnetReader. */
public class BACnetRoundTripTest {

	@Test
	public void applicationValuesRoundTripWithStandardTags() throws BACnetException {
		BACnetWriter writer = new BACnetWriter(4);
		writer.writeUnsignedAP(72);
		writer.writeObjectIdentifierAP(new ObjectIdentifier(8, 1));
		writer.writeBooleanAP(true);
		writer.writeSignedAP(-300);
		writer.writeRealAP(21.5f);
		writer.writeDoubleAP(-0.125);
		writer.writeEnumAP(70000);
		writer.writeStringAP("Hello \u00e9");
		writer.writeOctetStringAP(new OctetString(new byte[] { 1, 2, 3, 4, 5, 6 }));
		// After 72, the object identifier 0x02000001 is type 8 shifted left 22 bits plus instance
		// 1; the boolean then follows as 0x11, its value held in the tag's length bits.
		byte[] bytes = writer.toArray();

		// unsigned 72: tag 2, length 1; object (8,1): tag 12, length 4, type in the top 10 bits
		assertArrayEquals(new byte[] { 0x21, 0x48, (byte) 0xC4, 0x02, 0x00, 0x00, 0x01, 0x11 },
				Arrays.copyOf(bytes, 8));

		// Values must be read in the order they were written, because the reader keeps one
		// position in the array; endOfStream then shows that no bytes are left over.
		BACnetReader reader = new BACnetReader(bytes);
		assertEquals(72, reader.readUnsignedAP());
		ObjectIdentifier oid = reader.readObjectIdentifierAP();
		assertEquals(8, oid.getObjectType());
		assertEquals(1, oid.getInstanceNumber());
		assertTrue(reader.readBooleanAP());
		assertEquals(-300, reader.readSignedAP());
		assertEquals(21.5f, reader.readRealAP(), 0f);
		assertEquals(-0.125, reader.readDoubleAP(), 0d);
		assertEquals(70000, reader.readEnumAP());
		assertEquals("Hello \u00e9", reader.readStringAP());
		assertEquals(new OctetString(new byte[] { 1, 2, 3, 4, 5, 6 }), reader.readOctetStringAP());
		assertTrue(reader.endOfStream());
	}

	@Test
	public void nestedContextListsAndEncodedListsRoundTrip() throws BACnetException {
		// The inner list sits inside the outer one under context tag 3 and mixes real, enumerated,
		// unsigned and string entries, so readAnyCS has to rebuild the nesting for equals to hold.
		BACnetValue inner = BACnetValue.fromList(Arrays.asList(BACnetValue.fromReal(2.5f), BACnetValue.fromEnumerated(9)));
		BACnetValue value = BACnetValue.fromList(Arrays.asList(BACnetValue.fromUnsigned(1), inner, BACnetValue.fromString("x")));
		BACnetWriter writer = new BACnetWriter();
		writer.writeAnyCS((short) 3, value);
		// 4294967295 is the largest 32-bit unsigned value, so the list also checks that it comes
		// back as a positive Long.
		writer.writeListCS((short) 20, Arrays.asList(5L, 300L, 4294967295L), BACnetEncoder.getUnsignedEncoder());

		BACnetReader reader = new BACnetReader(writer.toArray());
		assertEquals(value, reader.readAnyCS((short) 3));
		assertEquals(Arrays.asList(5L, 300L, 4294967295L), reader.readListCS((short) 20, BACnetEncoder.getUnsignedEncoder()));
		assertTrue(reader.endOfStream());
	}

	@Test
	public void routedMessageWithUnsetSourceDeviceRoundTrips() throws BACnetException {
		PayloadHeader header = new PayloadHeader();
		header.setSourceTaskId(14);
		header.setDestTaskId(24);
		header.setMsgType(25);
		// The header's source device is never set before encoding.
		byte[] bytes = RoutedMessage.Encoder.INSTANCE.encode(new RoutedMessage(header, new byte[] { 1, 2 }));

		RoutedMessage read = RoutedMessage.Encoder.INSTANCE.decode(bytes);
		// An unset source device decodes as -1, and encoding the decoded message again must give
		// the same bytes.
		assertEquals(-1L, read.getTheHeader().getSrcDevId());
		assertArrayEquals(bytes, RoutedMessage.Encoder.INSTANCE.encode(read));
	}

	@Test
	public void optionalElementsAreSkippedWhenMissing() throws BACnetException {
		BACnetWriter writer = new BACnetWriter();
		OptionalElementWriter optional = OptionalElementWriter.wrap(writer);
		// A null element and a missing value, under tags 7 and 0, sit between the present elements
		// so the reader must tell them apart by tag.
		optional.writeOptionalEnumCS((short) 7, null);
		optional.writeOptionalEnumCS((short) 9, 3L);
		optional.writeOptional((short) 0, Optional.<String>missingValue(), BACnetEncoder.getStringEncoder());
		optional.writeOptional((short) 1, Optional.valueOf("abc"), BACnetEncoder.getStringEncoder());

		OptionalElementReader reader = OptionalElementReader.wrap(new BACnetReader(writer.toArray()));
		// A missing element comes back without a value, and getValueOrDefault then supplies the 0
		// passed in.
		Optional<Long> missing = reader.readOptionalEnumCS((short) 7);
		assertFalse(missing.hasValue);
		assertEquals(Long.valueOf(0L), missing.getValueOrDefault(0L));
		assertEquals(Long.valueOf(3L), reader.readOptionalEnumCS((short) 9).getValue());
		assertFalse(reader.readOptional((short) 0, BACnetEncoder.getStringEncoder()).hasValue);
		assertEquals("abc", reader.readOptional((short) 1, BACnetEncoder.getStringEncoder()).getValue());
		assertTrue(reader.endOfStream());
	}

	@Test
	public void wrongTagAndTruncatedLengthAreReported() {
		BACnetWriter writer = new BACnetWriter();
		writer.writeStringAP("abc");
		// The reader checks the application tag before decoding, so a character string, tag 7,
		// read where an unsigned is expected throws.
		try {
			new BACnetReader(writer.toArray()).readUnsignedAP();
			fail("a string read as unsigned must fail");
		} catch (BACnetException expected) {
		}
		// octet string tag claiming 6 bytes, followed by only 2
		try {
			// 0x65 is tag 6 with a length field of 5, which in BACnet means the real length, 6, is
			// held in the next byte.
			new BACnetReader(new byte[] { 0x65, 0x06, 1, 2 }).readOctetStringAP();
			fail("a length past the end must fail");
		} catch (BACnetException expected) {
		}
		// a message frame cut one byte short of the payload length it carries
		PayloadHeader header = new PayloadHeader();
		header.setSourceTaskId(14);
		header.setDestTaskId(24);
		header.setMsgType(25);
		byte[] frame = Message.Encoder.INSTANCE.encode(new Message(header, new byte[] { 1, 2 }));
		try {
			// Cutting the last byte leaves the payload one byte shorter than the length the frame
			// carries.
			Message.Encoder.INSTANCE.decode(Arrays.copyOf(frame, frame.length - 1));
			fail("a payload length past the end must fail");
		} catch (BACnetException expected) {
		}
	}
}
