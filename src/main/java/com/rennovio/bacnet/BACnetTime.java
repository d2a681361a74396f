package com.rennovio.bacnet;

import java.util.StringTokenizer;

/**
 * A BACnet time.
 */
public final class BACnetTime {
	private byte hour;
	private byte minute;
	private byte second;
	private byte hundredth;
	/**
	 * ANY and DO_NOT_CARE are the same value: the byte -1, which is 255 when read as unsigned.
	 */
	public static final byte ANY = (byte) -1;
	public static final byte DO_NOT_CARE = (byte) -1;
	@SuppressWarnings("unused")
	private static final short MAX = 255;

	/**
	 * Time component defining the hour for this time object. May also contain 255 ({@link #ANY}).
	 *
	 * @return 0 - 24, or 255 ({@link #ANY})
	 */
	public final byte getHour() {
		return hour;
	}

	/**
	 * Time component defining the minute for this time object. May also contain 255 ({@link #ANY}).
	 *
	 * @return 0 - 59, or 255 ({@link #ANY})
	 */
	public final byte getMinute() {
		return minute;
	}

	/**
	 * Time component defining the second for this time object. May also contain 255 ({@link #ANY}).
	 *
	 * @return 0 - 59, or 255 ({@link #ANY})
	 */
	public final byte getSecond() {
		return second;
	}

	/**
	 * Time component defining the hundredth for this time object. May also contain 255 
	 * ({@link #ANY}).
	 *
	 * @return 0 - 99, or 255 ({@link #ANY})
	 */
	public final byte getHundredth() {
		return hundredth;
	}

	/**
	 * Default initialisation of all {@link BACnetTime} components using the byte type. Byte
	 * variables can't hold any value above 127, so it is suggested that the constructor using ints
	 * be used if individual components of this time will be above 127.
	 *
	 * @param hour
	 * @param minute
	 * @param second
	 * @param hundredth
	 */
	public BACnetTime(byte hour, byte minute, byte second, byte hundredth) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.hundredth = hundredth;
	}

	/**
	 * Initialisation of all components of {@link BACnetTime} using the integer type. Byte variables
	 * can't hold any value above 127, so this constructor is suggested if the values of individual
	 * components of this time are greater than 127, but not above 255.
	 *
	 * @param hour
	 *            A value between 0 - 24. To use {@link #ANY} use {@code 255} as the input
	 *            parameter.
	 * @param minute
	 *            A value between 0 - 59. To use {@link #ANY} use {@code 255} as the input
	 *            parameter.
	 * @param second
	 *            A value between 0 - 59. To use {@link #ANY} use {@code 255} as the input
	 *            parameter.
	 * @param hundredth
	 *            A value between 0 - 99. To use {@link #ANY} use {@code 255} as the input
	 *            parameter.
	 */
	public BACnetTime(int hour, int minute, int second, int hundredth) {
		// Accepts -1 through 255. Both -1 and 255 cast to the byte -1, so either input yields
		// {@link #ANY}.
		if (hour > 255 || minute > 255 || second > 255 || hundredth > 255) {
			throw new IllegalArgumentException();
		}
		if (hour < -1 || minute < -1 || second < -1 || hundredth < -1) {
			throw new IllegalArgumentException();
		}
		this.hour = (byte) hour;
		this.minute = (byte) minute;
		this.second = (byte) second;
		this.hundredth = (byte) hundredth;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof BACnetTime)) {
			return false;
		}
		BACnetTime otherTime = (BACnetTime) obj;
		return this.hour == otherTime.hour && this.minute == otherTime.minute
				&& this.second == otherTime.second && this.hundredth == otherTime.hundredth;
	}

	@Override
	public final int hashCode() {
		// Each field is sign-extended before shifting, so a component of 255 spreads ones into the
		// higher bits. The hash stays consistent with equals because both use the same four
		// fields.
		return Integer
				.valueOf((hour << 24) + (minute << 16) + (second << 8) + hundredth).hashCode();
	}

	/**
	 * Displays time as: Hour:Minute:Second.Hundredth, each component as two hex digits.
	 */
	@Override
	public final String toString() {
		// Components are printed as hex, so 10 shows as "0a" and 255 shows as "ff".
		return String.format("%1$02x:%2$02x:%3$02x.%4$02x", hour, minute, second, hundredth);
	}

	/**
	 * Converts a string in the format hour:minutes:seconds.hundredths to a {@link BACnetTime}
	 * object.
	 *
	 * @param value
	 *            Must be in hour:minutes:second.hundredths
	 */
	public static BACnetTime parse(String value) {
		// Accepts ':' and '.' as separators. Each component is parsed as a decimal byte (-128 to
		// 127), so "255" throws NumberFormatException. Fewer than four tokens throws
		// NoSuchElementException.
		StringTokenizer tokenizer = new StringTokenizer(value, ":.");
		byte hour = Byte.parseByte(tokenizer.nextToken());
		byte minute = Byte.parseByte(tokenizer.nextToken());
		byte second = Byte.parseByte(tokenizer.nextToken());
		byte hundredth = Byte.parseByte(tokenizer.nextToken());
		return new BACnetTime(hour, minute, second, hundredth);
	}
}
