package com.rennovio.bacnet;

import java.util.StringTokenizer;

/**
 * The BACnetDate class holds the date objects for calendar objects and other
 * date information in BACnet.
 * 
 * The year function is designed to work with the Java Date Object This makes
 * year, 1970 = 70, 1980 = 80 etc.
 */
public final class BACnetDate {
	/**
	 * Each field holds its raw BACnet octet; 255 reads back as -1 because byte is signed, so the
	 * unspecified value compares equal to -1.
	 */
	private byte year;
	private byte month;
	private byte dayOfMonth;
	private byte dayOfWeek;

	public final byte getYear() {
		return year;
	}

	public final byte getMonth() {
		return month;
	}

	public final byte getDayOfMonth() {
		return dayOfMonth;
	}

	public final byte getDayOfWeek() {
		return dayOfWeek;
	}

	// the value used in BACnet to represent the "date is unspecified field"
	public static final byte ANY = (byte) 255;
	public static final byte DO_NOT_CARE = (byte) 255;
	/**
	 * Upper bound for the int constructor: one unsigned octet, 0 to 255.
	 */
	private static final short MAX = 255;

	/**
	 * Instances of BACnetDate are intended to be immutable. Internal use only.
	 * 
	 * @param year
	 * @param month
	 * @param dayOfMonth
	 * @param dayOfWeek
	 */
	public BACnetDate(byte year, byte month, byte dayOfMonth, byte dayOfWeek) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Construct from logical values. The year, which is unsigned in BACnet,
	 * should be an offset from 1900 as it is in java.util.Date. The month,
	 * dayOfMonth and dayOfWeek should be actual values, not zero based. Pass -1
	 * for values that should not be checked.
	 * 
	 * @param year
	 * @param month
	 * @param dayOfMonth
	 * @param dayOfWeek
	 */
	public BACnetDate(int year, int month, int dayOfMonth, int dayOfWeek) {
		// Values up to 255 are accepted and stored as the matching unsigned octet, so 255 is kept
		// as the ANY marker.
		if (year > MAX || month > MAX || dayOfMonth > MAX || dayOfWeek > MAX) {
			throw new IllegalArgumentException();
		}
		// -1 is the lowest value allowed; cast to byte it is the same octet as 255, ANY.
		if (year < -1 || month < -1 || dayOfMonth < -1 || dayOfWeek < -1) {
			throw new IllegalArgumentException();
		}
		this.year = (byte) year;
		this.month = (byte) month;
		this.dayOfMonth = (byte) dayOfMonth;
		this.dayOfWeek = (byte) dayOfWeek;
	}

	/**
	 * Returns the BACnet day of week (1 Monday to 7 Sunday) as java.util.Calendar numbers it
	 * (1 Sunday to 7 Saturday).
	 * 
	 * @param d
	 * @return (dayOfWeek % 7) + 1
	 */
	public static int getActualDayOfWeek(BACnetDate d) {
		// For example a stored 6 (Saturday) gives 7, a stored 7 (Sunday) gives 1 and a stored 1
		// gives 2. A stored ANY of -1 gives 0.
		return (d.getDayOfWeek() % 7) + 1;
	}

	public static int getActualYear(BACnetDate date) {
		// The stored byte is read as an unsigned offset, so years from 2028 on (offset 128 and up)
		// come back right; for example a stored offset of 125 gives 2025.
		return (date.getYear() & 0xFF) + 1900;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Uses "date,dayOfWeekAsHex" when a day of week is set.
	 */
	@Override
	public final String toString() {
		// A day of week of -1 (ANY) leaves out the ",dow" suffix.
		if (dayOfWeek == -1) {
			return String.format("%1$02d/%2$02d/%3$4d", month, dayOfMonth,
					getActualYear(this));
		} else {
			// The day of week is printed in hex, while parse reads it back in decimal with
			// Byte.parseByte; the two agree only for values 0 to 9.
			return String.format("%1$02d/%2$02d/%3$4d,%4$02x", month,
					dayOfMonth, getActualYear(this), dayOfWeek);
		}
	}

	/**
	 * Takes a string of BACnet date MM/DD/YYYY,DOW and returns a BACnetDate.
	 * 
	 * @param dateStr
	 *            the date string to be parsed.
	 * @return a BACnetDate object from the given string.
	 */
	public static BACnetDate parse(String dateStr) {
		// Splits "MM/DD/YYYY,DOW" on both separators; a missing field makes nextToken throw
		// NoSuchElementException.
		StringTokenizer st = new StringTokenizer(dateStr, "/,"); //$NON-NLS-1$
		// Byte.parseByte rejects anything outside -128 to 127 with NumberFormatException.
		byte month = Byte.parseByte(st.nextToken());
		byte dayOfMonth = Byte.parseByte(st.nextToken());
		// The full year becomes an offset from 1900 and is cut to one byte; for example 2024 gives
		// 124.
		byte year = (byte) (Integer.parseInt(st.nextToken()) - 1900);
		// With no day-of-week token the day is left as ANY.
		byte dayOfWeek = (byte) 0xFF;
		if (st.hasMoreTokens())
			dayOfWeek = Byte.parseByte(st.nextToken());
		return new BACnetDate(year, month, dayOfMonth, dayOfWeek);
	}

	@Override
	public final boolean equals(Object obj2) {
		if (obj2 == null) {
			return false;
		}

		BACnetDate otherDate = null;
		if (!(obj2 instanceof BACnetDate)) {
			return false;
		}
		otherDate = (BACnetDate) obj2;
		return year == otherDate.year && month == otherDate.month
				&& dayOfMonth == otherDate.dayOfMonth
				&& dayOfWeek == otherDate.dayOfWeek;
	}

	@Override
	public final int hashCode() {
		// Packs the four octets as year, month, day of month and day of week, high to low. Sign
		// extension of negative bytes blurs the packing but equal dates still hash alike.
		return Integer.valueOf(
				(year << (3 * 8)) + (month << (2 * 8))
						+ (dayOfMonth << (1 * 8)) + dayOfWeek)
				.hashCode();

	}

}
