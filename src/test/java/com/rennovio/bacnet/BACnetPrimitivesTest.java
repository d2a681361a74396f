/*
 * Checks how BACnet dates, times and bit strings are parsed from text, printed back, compared and
 * turned into calendar values; each test builds its own values with parse or a constructor, so no
 * state is shared between tests.
 */
package com.rennovio.bacnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** BACnet dates, times and bit strings as the domain encoders read and write them. */
public class BACnetPrimitivesTest {

	@Test
	public void dateParsesAndComparesByItsFourOctets() {
		// The year is held as an offset from 1900, so 2024 is stored as 124 and getActualYear adds
		// the 1900 back; the day of week 5 prints padded as 05.
		BACnetDate date = BACnetDate.parse("03/15/2024,5");
		assertEquals(new BACnetDate(124, 3, 15, 5), date);
		assertEquals(2024, BACnetDate.getActualYear(date));
		assertEquals("03/15/2024,05", date.toString());
		assertEquals(date, BACnetDate.parse(date.toString()));
		// With no day of week given, the date parses with ANY there, and because equality covers
		// all four octets it differs from the same date with day 5.
		BACnetDate anyDay = BACnetDate.parse("03/15/2024");
		assertEquals(BACnetDate.ANY, anyDay.getDayOfWeek());
		assertNotEquals(date, anyDay);
	}

	@Test
	public void dateFrom2028OnKeepsItsYearThroughTextAndBack() {
		BACnetDate date = BACnetDate.parse("06/01/2030,1");
		assertEquals(2030, BACnetDate.getActualYear(date));
		assertEquals("06/01/2030,01", date.toString());
		assertEquals(date, BACnetDate.parse(date.toString()));
	}

	@Test
	public void dayOfWeekComesInCalendarNumbersSaturdayToo() {
		// BACnet numbers Monday as 1 through Sunday as 7, while Calendar starts its week at
		// Sunday, so each day must be mapped rather than copied across.
		assertEquals(Calendar.MONDAY, BACnetDate.getActualDayOfWeek(BACnetDate.parse("06/17/2024,1")));
		assertEquals(Calendar.SATURDAY, BACnetDate.getActualDayOfWeek(BACnetDate.parse("06/15/2024,6")));
		assertEquals(Calendar.SUNDAY, BACnetDate.getActualDayOfWeek(BACnetDate.parse("06/16/2024,7")));
	}

	@Test
	public void timeParsesItsFourFields() {
		BACnetTime time = BACnetTime.parse("9:30:05.7");
		assertEquals(new BACnetTime(9, 30, 5, 7), time);
		assertEquals(new BACnetTime(9, 30, 5, 7).hashCode(), time.hashCode());
		assertEquals("09:1e:05.07", time.toString());
		// An hour of 255 reads back as the ANY wildcard.
		assertEquals(BACnetTime.ANY, new BACnetTime(255, 0, 0, 0).getHour());
	}

	@Test(expected = IllegalArgumentException.class)
	public void timeRejectsAFieldAboveOneOctet() {
		new BACnetTime(256, 0, 0, 0);
	}

	@Test
	public void bitStringRoundTripsAndReadsBitsFromTheTop() {
		// The first byte, 03, gives the count of unused bits in the last byte; A0 is 10100000, so
		// bits 0 and 2 are set, counting from the most significant bit.
		BitString bits = BitString.parse("0x03A0");
		assertEquals(3, bits.getUnusedBits());
		assertTrue(bits.get(0));
		assertFalse(bits.get(1));
		assertTrue(bits.get(2));
		assertEquals("0x03A0", bits.toString());
		assertEquals(new BitString(3, (byte) 0xA0), bits);
	}
}
