/*
 * Encodes value-update, display-data, registration-reply and change-of-value structures with the
 * encoder singletons and decodes them back. The tests check that each field survives, that absent
 * fields stay null, and that a malformed list throws BACnetException. The hand-built inputs use
 * BACnetWriter context-tagged writes, so their tag numbers are the layout the decoders read.
 */
package com.rennovio.domain.valueupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.displaydata.AttributeFlags;
import com.rennovio.domain.displaydata.DateFlags;
import com.rennovio.domain.displaydata.DisplayDataDetail;
import com.rennovio.domain.displaydata.TimeFlags;

import java.util.Collections;

import org.junit.Test;

/** Display-data and value-update encoding, written and read back. */
public class ValueUpdateEncoderTest {

	/**
	 * These flag sets are shared by both display-data tests. Their booleans only need to survive
	 * the round trip unchanged.
	 */
	private static final DateFlags DATE_FLAGS = new DateFlags(true, true, true, false, false, false, false, true);
	private static final TimeFlags TIME_FLAGS = new TimeFlags(true, true, true, false, false, false, false, true);

	@Test
	public void valueUpdateWithDisplayDataRoundTrips() throws BACnetException {
		// Fields left unset carry the NOT_DEFINED marker. The decoded detail must equal this one,
		// markers included.
		DisplayDataDetail display = new DisplayDataDetail(4, new AttributeFlags(true, false, true, false, false),
				"Zone Temp", 3, DATE_FLAGS, TIME_FLAGS, 62, DisplayDataDetail.NOT_DEFINED, 0, 2,
				DisplayDataDetail.NOT_DEFINED, 7);
		// The alias needs more than 32 bits, which tests that the wire form keeps both halves.
		// Reliability is null, so that field is absent on the wire.
		ValueUpdateDetail sent = new ValueUpdateDetail(4294967301L, BACnetValue.fromReal(21.5f), 8L, null, 4,
				display, ValueUpdateDetail.OK);

		// The same singleton both encodes and decodes, so the two sides must agree on the byte
		// layout.
		byte[] bytes = ValueUpdateEncoder.Encoder.INSTANCE.encode(sent);
		ValueUpdateDetail received = ValueUpdateEncoder.Encoder.INSTANCE.decode(bytes);

		assertEquals(4294967301L, received.getAlias());
		assertEquals(BACnetValue.fromReal(21.5f), received.getAttributeValue());
		assertEquals(Long.valueOf(8L), received.getPriority());
		// A field sent as null must come back null, not as a default value.
		assertNull(received.getReliability());
		assertEquals(4, received.getAttributeDataType());
		assertEquals(display, received.getDisplayData());
		assertEquals(ValueUpdateDetail.OK, received.getErrorStatus());
	}

	@Test
	public void errorUpdateCarriesOnlyAliasAndStatus() throws BACnetException {
		// This is an error update: it has only an alias and a status, with no value, priority,
		// reliability or display data.
		ValueUpdateDetail sent = new ValueUpdateDetail(5L, null, null, null, 0, null, 448);

		ValueUpdateDetail received = ValueUpdateEncoder.Encoder.INSTANCE.decode(
				ValueUpdateEncoder.Encoder.INSTANCE.encode(sent));

		assertEquals(5L, received.getAlias());
		assertEquals(448, received.getErrorStatus());
		// The missing value and display data decode as null, not as empty objects.
		assertNull(received.getAttributeValue());
		assertNull(received.getDisplayData());
	}

	@Test
	public void signedLongUpdateIsReadAsSignedLong() {
		// A signed value of -40 with attribute data type 3, sent through the multi-update response
		// path rather than the single encoder.
		ValueUpdateDetail sent = new ValueUpdateDetail(9L, BACnetValue.fromSigned(-40), null, null, 3, null,
				ValueUpdateDetail.OK);
		// The update is wrapped in a one-entry MultiValueUpdateResponse and encoded.
		// MultiValueUpdatePayload then decodes those bytes into Data entries.
		MultiValueUpdatePayload received = new MultiValueUpdatePayload();
		received.decode(MultiValueUpdateResponse.Encoder.INSTANCE.encode(
				new MultiValueUpdateResponse(Collections.singletonList(sent))));

		// getValues maps alias 9 to its list of entries; the test reads the only entry's Data.
		Data data = received.getValues().get(9L).get(0).getData();
		// The value must land in the signed long holder as -40, and the unsigned holder must stay
		// unset.
		assertEquals(Long.valueOf(-40L), data.getLongVal().getValue());
		assertNull(data.getUnsignedLong());
	}

	@Test
	public void stringLengthDisplayDataTravelsAsText() throws BACnetException {
		// Both text arguments are null, and the other fields are NOT_DEFINED apart from the flags
		// and 40. As the test name says, this detail must still travel and come back equal.
		DisplayDataDetail display = new DisplayDataDetail(7, new AttributeFlags(false, true, false, true, false),
				null, null, DATE_FLAGS, TIME_FLAGS, DisplayDataDetail.NOT_DEFINED, DisplayDataDetail.NOT_DEFINED, 40,
				DisplayDataDetail.NOT_DEFINED, DisplayDataDetail.NOT_DEFINED, null);

		// Here the display-data encoder is used on its own, not inside a value update.
		com.rennovio.domain.displaydata.DisplayDataEncoder.Encoder encoder =
				com.rennovio.domain.displaydata.DisplayDataEncoder.Encoder.INSTANCE;
		assertEquals(display, encoder.decode(encoder.encode(display)));
	}

	/**
	 * Alias 4294967301 travels as high 1 and low 5 (see valueUpdateWithDisplayDataRoundTrips); a
	 * registration reply and a change-of-value entry with those halves give that same alias.
	 */
	@Test
	public void aliasHalvesGiveTheAliasThatValueUpdatesCarry() throws BACnetException {
		// The registration reply holds an enum under tag 2, the alias's high half under tag 3 and
		// its low half under tag 4.
		BACnetWriter reply = new BACnetWriter();
		reply.writeEnumCS((short) 2, 85);
		reply.writeUnsignedCS((short) 3, 1);
		reply.writeUnsignedCS((short) 4, 5);
		// The change-of-value entry holds the high half under tag 1, the low half under tag 2 and
		// a status under tag 5.
		BACnetWriter entry = new BACnetWriter();
		entry.writeUnsignedCS((short) 1, 1);
		entry.writeUnsignedCS((short) 2, 5);
		entry.writeEnumCS((short) 5, 448);

		// Both decoders must join the halves into the same 64-bit alias that value updates carry,
		// so lookups by alias match.
		assertEquals(4294967301L, RegisterReplyAttribute.Encoder.INSTANCE.decode(reply.toArray()).getAlias().longValue());
		assertEquals(4294967301L, NewValueUpdateObject.Encoder.INSTANCE.decode(entry.toArray()).getAlias().longValue());
	}

	/**
	 * A change-of-value list whose first (value) entry lacks its data type (tag 10) is refused,
	 * not read as a null entry followed by what is left of the next one.
	 */
	@Test(expected = BACnetException.class)
	public void valueEntryWithoutItsDataTypeDoesNotDecode() throws BACnetException {
		// The first entry has tags 1, 2 and 4 with a real value but no tag 10. The second entry
		// starts again at tag 1 and carries status 448 under tag 5.
		BACnetWriter list = new BACnetWriter();
		list.writeUnsignedCS((short) 1, 0);
		list.writeUnsignedCS((short) 2, 5);
		list.writeAnyCS((short) 4, BACnetValue.fromReal(21.5f));
		list.writeUnsignedCS((short) 1, 0);
		list.writeUnsignedCS((short) 2, 6);
		list.writeEnumCS((short) 5, 448);

		// The test passes only if this call throws BACnetException.
		NewValueUpdate.Encoder.INSTANCE.decode(list.toArray());
	}
}
