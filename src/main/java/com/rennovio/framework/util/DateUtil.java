package com.rennovio.framework.util;

import com.rennovio.metasys.util.DateTimeUtil;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers for parsing and formatting dates. Each SimpleDateFormat is shared, so parse and
 * format calls on it sit inside a synchronized block on that same instance. A parser that callers
 * switch between zones has its zone set inside that lock.
 */
public final class DateUtil {
	private static final Logger logger = LogManager.getLogger(DateUtil.class);

	/**
	 * UTC and GMT are held as two separate zones. UTC is used for the UTC timestamp parsers, and
	 * GMT is used only for the format that prints a "z" zone name.
	 */
	private static final TimeZone tzUTC = TimeZone.getTimeZone("UTC");
	private static final TimeZone tzGMT = TimeZone.getTimeZone("GMT");
	/**
	 * Read once when the class loads, so a later change to the JVM default zone is never seen by
	 * anything that uses tzLocal.
	 */
	private static final TimeZone tzLocal = TimeZone.getDefault();

	/**
	 * The '00' is literal text after the seconds, not fractional seconds. For example,
	 * 2020-03-04T05:06:07.00 parses to 05:06:07.000.
	 */
	private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.'00'";
	private static final String UTC_FORMAT_SHORT = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * Single M and H let one-digit month and hour values through, as in 2020.3.04.5.06.07. The
	 * dots are literal.
	 */
	private static final String DOMAIN_FORMAT = "yyyy.M.dd.H.mm.ss";
	private static final String UTC_DATE_SHORT = "yyyy-MM-dd";
	private static final String UTC_TIME_SHORT = "HH:mm";
	private static final String LOGGER_FORMAT = "yyyy.MM.dd 'at' hh:mm:ss.SSS a";
	private static final String LOGGER_FORMAT_SHORT = "yyyy.MM.dd 'at' hh:mm a";

	private static final String SOAP_DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";

	/**
	 * Order matters because callers may try these in turn. Longer patterns come before shorter
	 * ones so that "HH" never wins over a string that carries minutes.
	 */
	private static final String[] TWENTYFOURHRFORMATS = { "HH:mm:ss", "HH.mm.ss", "HHmmss", "HH:mm", "HH.mm", "HHmm", "HH" };
	/**
	 * Forms with an am/pm marker are listed before the bare forms, so a marker in the input is
	 * matched and not silently dropped.
	 */
	private static final String[] TWELVEHRTIMEFORMATS = { "hh:mm:ssa", "hh.mm.ssa", "hhmmssa", "hh:mm:ss a", "hh.mm.ss a", "hhmmss a", "hh:mma", "hh.mma", "hhmma",
			"hh:mm a", "hh.mm a", "hhmm a", "hha", "hh a", "hh:mm:ss", "hh.mm.ss", "hh:mm", "hh.mm", "hhmmss", "hhmm", "hh" };
	private static final String COLONDELIMETER = ":";
	private static final String PERIODDELIMETER = ".";

	private static final String GMT_FORMAT = "d MMM yyyy HH:mm:ss z";

	/**
	 * A single shared formatter that is set to UTC_FORMAT in the static block. Every use goes
	 * through format(d, tz) under its own lock.
	 */
	private static ExtDateFormat dateUtcFormatter = new ExtDateFormat(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, Locale.getDefault());
	
	private static SimpleDateFormat utcGMTParser = new SimpleDateFormat(UTC_FORMAT);
	private static SimpleDateFormat utcLocaltzParser = new SimpleDateFormat(UTC_FORMAT);
	private static SimpleDateFormat utcGMTParserShort = new SimpleDateFormat(UTC_FORMAT_SHORT);
	private static SimpleDateFormat utcLocaltzParserShort = new SimpleDateFormat(UTC_FORMAT_SHORT);
	private static SimpleDateFormat domainParser = new SimpleDateFormat(DOMAIN_FORMAT);

	private static SimpleDateFormat gmtParser = new SimpleDateFormat(GMT_FORMAT);

	private static SimpleDateFormat utcShortDateParser = new SimpleDateFormat(UTC_DATE_SHORT);
	private static SimpleDateFormat utcShortTimeParser = new SimpleDateFormat(UTC_TIME_SHORT);

	/**
	 * Built lazily by getTimeFormatDelim. The null check is not synchronized, so two first calls
	 * may each build the list. The contents are the same either way.
	 */
	private static ArrayList<String> Locales = null;
	static {
		logger.info("Client timezone set to:{}", tzLocal.getDisplayName());

		// Only the parsers whose zone is fixed here keep it. Several methods below reassign the
		// zone of these shared instances, so the zone at any moment is whatever the last call set.
		utcGMTParser.setTimeZone(tzUTC);
		utcLocaltzParser.setTimeZone(tzLocal);
		utcGMTParserShort.setTimeZone(tzUTC);
		utcLocaltzParserShort.setTimeZone(tzLocal);
		// This replaces the locale's SHORT date/time pattern, so the formatter always writes the
		// UTC_FORMAT layout.
		dateUtcFormatter.applyPattern(UTC_FORMAT);
	}

	/** Utility class, so avoid instantiation */
	private DateUtil() {
	}

	/**
	 * Never returns null. When the input cannot be parsed, the result stays at the placeholder
	 * date built from all-zero fields. GregorianCalendar is lenient, so that date rolls back to
	 * the last day of the year before year 0.
	 */
	public static Calendar stringToCalendar(final String data) {
		Calendar cal = new GregorianCalendar(0, 0, 0, 0, 0, 0);

		Date d = stringToDate(data);

		if ((null != d)) {
			cal.setTime(d);
		}

		return cal;
	}

	/**
	 * Parses in the server time zone and returns null on empty or unparseable input. The zone is
	 * set inside the lock here, unlike most of the methods below.
	 */
	public static Date domainDataToDate(final String data) {
		Date result = null;

		if ((null != data) && (0 < data.length())) {
			try {
				synchronized (domainParser) {
					domainParser.setTimeZone(DateTimeUtil.getServerTimeZone());
					result = domainParser.parse(data);
				}
			} catch (ParseException e) {
				logger.warn("Could not parse: " + data, e);
			}
		} else {
			logger.warn("Tried to parse empty string.");
		}

		return result;
	}

	/**
	 * Reads input as UTC. The seconds-only form is tried first; the long form is the fallback.
	 * Null or empty input returns null with no log entry.
	 */
	public static Date stringToDate(final String data) {
		Date result = null;

		if ((null != data) && (0 < data.length())) {
			try {
				synchronized (utcGMTParserShort) {
					utcGMTParserShort.setTimeZone(tzUTC);
					// parse reads only a leading prefix, so a long-form string would also match
					// here. This short parse normally wins, and any trailing ".00" is ignored.
					result = utcGMTParserShort.parse(data);
				}
			} catch (ParseException e) {
				try {
					synchronized (utcGMTParser) {
						utcGMTParser.setTimeZone(tzUTC);
						result = utcGMTParser.parse(data);
					}
				} catch (ParseException e2) {
					logger.warn("Could not parse: " + data, e2);
				}
			}
		}

		return result;
	}

	/**
	 * A date-only string is read as midnight in the JVM default zone.
	 */
	public static Date stringToShortLocalISODate(final String data) {
		Date result = null;

		if ((null != data) && (0 < data.length())) {
			try {
				utcShortDateParser.setTimeZone(tzLocal);

				synchronized (utcShortDateParser) {
					result = utcShortDateParser.parse(data);
				}
			} catch (ParseException e) {
				logger.warn("Could not parse: " + data + ". " + e.getMessage());
			}
		} else {
			logger.warn("Tried to parse empty string.");
		}

		return result;
	}

	/**
	 * Parses a BACnet time string of the form HH.mm in the configured time zone.
	 * 
	 * @param data
	 *            the time string
	 * @return the parsed Date, or null if it could not be parsed
	 */
	public static Date bacnetStringToShortLocalISOTime(final String data) {
		Date result = null;

		if ((null != data) && (0 < data.length())) {
			try {
				// A new instance is built on each call, so no lock is needed. The time is read in
				// DateTimeUtil's zone, not in the local zone.
				final SimpleDateFormat sdf = new SimpleDateFormat("HH.mm");
				sdf.setTimeZone(DateTimeUtil.getTimeZone());
				// With no date in the input, the result falls on 1970-01-01 in that zone.
				result = sdf.parse(data);
			} catch (ParseException e) {
				logger.warn("Could not parse: " + data + ". " + e.getMessage());
			}
		} else {
			logger.warn("Tried to parse empty bacnet time string.");
		}

		return result;
	}

	/**
	 * Expects HH:mm with a colon. The dotted BACnet form goes through
	 * bacnetStringToShortLocalISOTime.
	 */
	public static Date stringToShortLocalISOTime(final String data) {
		Date result = null;
		if ((null != data) && (0 < data.length())) {
			try {
				synchronized (utcShortTimeParser) {
					utcShortTimeParser.setTimeZone(DateTimeUtil.getTimeZone());
					result = utcShortTimeParser.parse(data);
				}
			} catch (ParseException e) {
				logger.warn("Could not parse: " + data, e);
			}
		} else {
			logger.warn("Tried to parse empty string.");
		}
		return result;
	}

	public static Date stringToLocalISODate(final String data) {
		Date result = null;

		if ((null != data) && (0 < data.length())) {
			try {
				synchronized (utcLocaltzParserShort) {
					utcLocaltzParserShort.setTimeZone(tzLocal);
					result = utcLocaltzParserShort.parse(data);
				}
			} catch (ParseException e) {
				logger.warn("Could not parse: " + data, e);
			}
		} else {
			logger.warn("Tried to parse empty string.");
		}

		return result;
	}

	/**
	 * Uses the same shared parser as stringToLocalISODate but sets the server zone on it, inside
	 * the same lock.
	 */
	public static Date stringToServerISODate(final String data) {
		Date result = null;

		if ((null != data) && (0 < data.length())) {
			try {
				synchronized (utcLocaltzParserShort) {
					utcLocaltzParserShort.setTimeZone(DateTimeUtil.getServerTimeZone());
					result = utcLocaltzParserShort.parse(data);
				}
			} catch (ParseException e) {
				logger.warn("Could not parse: " + data, e);
			}
		} else {
			logger.warn("Tried to parse empty string.");
		}

		return result;
	}

	public static String getUtcTimeStamp(final Calendar cal) {
		return getUtcTimeStamp(cal.getTime());
	}

	/**
	 * A null Date returns an empty string, but a null Calendar in the overload above throws.
	 */
	public static String getUtcTimeStamp(final Date date) {
		return getUtcTimeStamp(date, tzLocal);
	}

	public static String getUtcTimeStamp(final Date d, final TimeZone tz) {
		String result = "";
		if (null != d) {
			synchronized (dateUtcFormatter) {
				result = dateUtcFormatter.format(d, tz);
			}
		}

		return result;
	}

	/**
	 * Converts a client local-time string into a UTC timestamp string, or returns "" when neither
	 * format matches. The short parser is set back to the local zone before parsing.
	 */
	public static String getUtcClientToServerTime(final String data) {
		String result = "";
		Date d = null;

		// Try the short format first, then fall back to the long one
		try {
			synchronized (utcLocaltzParserShort) {
				utcLocaltzParserShort.setTimeZone(tzLocal);
				d = utcLocaltzParserShort.parse(data);
			}
		} catch (Exception e) {
			try {
				synchronized (utcLocaltzParser) {
					d = utcLocaltzParser.parse(data);
				}
			} catch (Exception e1) {
				// Only the second failure is logged. The first is the expected miss for long-form
				// input.
				logger.error(e1);
			}
		}

		if (null != d) {
			synchronized (dateUtcFormatter) {
				result = dateUtcFormatter.format(d, tzUTC);
			}
		}

		return result;
	}

	/**
	 * The "z" field prints the zone name. With GMT set, the output looks like 4 Mar 2020 05:06:07
	 * GMT.
	 */
	public static String getGMTString(final Date date) {
		String result;

		gmtParser.setTimeZone(tzGMT);
		synchronized (gmtParser) {
			result = gmtParser.format(date);
		}
		return result;
	}

	public static String getISOLocalDateTimeString(final Date date) {
		String result;
		// This formatter is also used to parse UTC input. Setting the local zone here changes it
		// until the next call resets it.
		synchronized (utcGMTParserShort) {
			utcGMTParserShort.setTimeZone(tzLocal);
			result = utcGMTParserShort.format(date);
		}
		return result;
	}

	public static String getISOServerDateTimeString(final Date date) {
		String result;
		synchronized (utcGMTParserShort) {
			utcGMTParserShort.setTimeZone(DateTimeUtil.getServerTimeZone());
			result = utcGMTParserShort.format(date);
		}
		return result;
	}

	public static String getShortISOLocalDateString(final Date date) {
		String result;
		utcShortDateParser.setTimeZone(tzLocal);
		synchronized (utcShortDateParser) {
			result = utcShortDateParser.format(date);
		}
		return result;
	}

	public static String getShortISOLocalTimeString(final Date date) {
		String result;
		synchronized (utcShortTimeParser) {
			utcShortTimeParser.setTimeZone(tzLocal);
			result = utcShortTimeParser.format(date);
		}
		return result;
	}

	/**
	 * Used by the logger
	 * 
	 * @return DateFormat
	 */
	public static DateFormat getLoggerDateFormat() {
		// A new instance is returned on each call, so callers may use it without locking.
		return new SimpleDateFormat(LOGGER_FORMAT);
	}

	public static DateFormat getUTCDateFormat() {
		return new SimpleDateFormat(UTC_FORMAT_SHORT);
	}

	public static DateFormat getSOAPDateFormat() {
		return new SimpleDateFormat(SOAP_DATE_FORMAT);
	}

	/**
	 * Used by the logger
	 * 
	 * @return DateFormat
	 */
	public static DateFormat getLoggerDateFormatShort() {
		return new SimpleDateFormat(LOGGER_FORMAT_SHORT);
	}

	/**
	 * Recreate "SHORT" DateFormat equivalent with 4 Year characters
	 * 
	 * @return DateFormat
	 */
	public static DateFormat getDateFormat() {
		return getDateFormat(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
	}

	/**
	 * Recreate DateFormat equivalent with 4 Year characters
	 * 
	 * @param style
	 *            using SimpleDateFormat style defines
	 * @return DateFormat
	 */
	public static DateFormat getDateFormat(final int style) {
		// getLocalPatternChars index 1 is the year letter in the locale's own alphabet. Working on
		// the localized pattern keeps it valid for applyLocalizedPattern.
		SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getDateInstance(style, Locale.getDefault());
		DateFormatSymbols d = new DateFormatSymbols(Locale.getDefault());
		String gLC = d.getLocalPatternChars();

		String pattern = timeFormat.toLocalizedPattern();
		String YLC = gLC.substring(1, 2);

		// Shrinking first and then growing makes any year width end as four letters. yyyy becomes
		// yy and then yyyy again, and yy becomes yyyy. Growing alone would turn yyyy into
		// yyyyyyyy.
		pattern = pattern.replaceAll(YLC + YLC + YLC + YLC, YLC + YLC);
		pattern = pattern.replaceAll(YLC + YLC, YLC + YLC + YLC + YLC);
		timeFormat.applyLocalizedPattern(pattern);

		return timeFormat;
	}

	/**
	 * Recreate DateFormat equivalent with 4 Year characters and 2 characters per time field
	 * 
	 * @param dateStyle
	 *            using SimpleDateFormat style defining date, like SimpleDateFormat.MEDIUM
	 * @param timeStyle
	 *            using SimpleDateFormat style defining time, like SimpleDateFormat.MEDIUM
	 * @return DateFormat
	 */
	public static DateFormat getDateFormat(final int dateStyle, final int timeStyle) {
		SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.getDefault());
		DateFormatSymbols d = new DateFormatSymbols(Locale.getDefault());
		String gLC = d.getLocalPatternChars();

		String pattern = timeFormat.toLocalizedPattern();
		String YLC = gLC.substring(1, 2);
		pattern = pattern.replaceAll(YLC + YLC + YLC + YLC, YLC + YLC);
		pattern = pattern.replaceAll(YLC + YLC, YLC + YLC + YLC + YLC);
		// Indexes 5, 15, 6 and 7 are the 24-hour (H), 12-hour (h), minute and second letters. Each
		// one is shrunk to a single letter and then doubled, so every time field gets two digits.
		String hLC = gLC.substring(5, 6);
		pattern = pattern.replaceAll(hLC + hLC, hLC);
		pattern = pattern.replaceAll(hLC, hLC + hLC);
		String HLC = gLC.substring(15, 16);
		pattern = pattern.replaceAll(HLC + HLC, HLC);
		pattern = pattern.replaceAll(HLC, HLC + HLC);
		String mLC = gLC.substring(6, 7);
		pattern = pattern.replaceAll(mLC + mLC, mLC);
		pattern = pattern.replaceAll(mLC, mLC + mLC);
		String sLC = gLC.substring(7, 8);
		pattern = pattern.replaceAll(sLC + sLC, sLC);
		pattern = pattern.replaceAll(sLC, sLC + sLC);
		timeFormat.applyLocalizedPattern(pattern);

		return timeFormat;
	}

	/**
	 * Recreate "SHORT" Time DateFormat equivalent
	 * 
	 * @return SimpleDateFormat
	 */
	public static DateFormat getTimeFormat() {
		return getTimeFormat(SimpleDateFormat.SHORT);
	}

	/**
	 * Recreate Time DateFormat equivalent and always 24hr time format
	 * 
	 * @return SimpleDateFormat
	 */
	public static DateFormat get24TimeFormat() {
		return get24TimeFormat(SimpleDateFormat.SHORT);
	}

	/**
	 * Recreate Time DateFormat equivalent using two-character hour pattern elements
	 * 
	 * @param style
	 *            using SimpleDateFormat style defines
	 * @return SimpleDateFormat
	 */
	public static DateFormat getTimeFormat(final int style) {
		SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeInstance(style, Locale.getDefault());
		DateFormatSymbols d = new DateFormatSymbols(Locale.getDefault());
		String gLC = d.getLocalPatternChars();
		String pattern = timeFormat.toLocalizedPattern();
		String hLC = gLC.substring(5, 6);
		pattern = pattern.replaceAll(hLC + hLC, hLC);
		pattern = pattern.replaceAll(hLC, hLC + hLC);
		String HLC = gLC.substring(15, 16);
		pattern = pattern.replaceAll(HLC + HLC, HLC);
		pattern = pattern.replaceAll(HLC, HLC + HLC);
		timeFormat.applyLocalizedPattern(pattern);

		return timeFormat;
	}
	
	public static DateFormat get24TimeFormat(final int style) {
		// The style argument is ignored. The pattern is always the 24-hour HH:mm:ss, localized.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		DateFormatSymbols d = new DateFormatSymbols(Locale.getDefault());
		String gLC = d.getLocalPatternChars();
		String pattern = timeFormat.toLocalizedPattern();
		String hLC = gLC.substring(5, 6);
		pattern = pattern.replaceAll(hLC + hLC, hLC);
		pattern = pattern.replaceAll(hLC, hLC + hLC);
		timeFormat.applyLocalizedPattern(pattern);

		return timeFormat;
	}

	/**
	 * Returns string 'hours:minute:second AM/PM' based on locale.
	 * 
	 * @param timeFormat
	 *            SimpleDateFormat
	 * @return the time format string
	 */
	public static String getTimeFormatString(final SimpleDateFormat timeFormat) {
		// Get SimpleDateFormat pattern
		String pattern = timeFormat.toLocalizedPattern();
		// Create DateFormatSymbols and get AM/PM formatting
		DateFormatSymbols d = new DateFormatSymbols();
		// Unlike the other methods, these symbols come from the default locale chosen by the
		// no-argument constructor, not from an explicit Locale.getDefault().
		String[] amPm = d.getAmPmStrings();
		// Replace the AM/PM marker with the locale's AM/PM strings
		String gLC = d.getLocalPatternChars();
		if (amPm.length >= 2) {
			// Index 14 is the am/pm marker letter. It is replaced with readable text such as
			// "AM/PM", so the result is a hint for display and not a valid pattern.
			pattern = pattern.replaceAll(gLC.substring(14, 15), amPm[0] + "/" + amPm[1]);
		}
		// This is an HH format
		String hLC = gLC.substring(5, 6);
		pattern = pattern.replaceAll(hLC + hLC, hLC);
		pattern = pattern.replaceAll(hLC, hLC + hLC);
		// This is an hh 12 hour format
		String HLC = gLC.substring(15, 16);
		pattern = pattern.replaceAll(HLC + HLC, HLC);
		// Both hour letters end as the H letter doubled. The minute and second letters are then
		// upper-cased, so the hint reads like HH:MM:SS.
		pattern = pattern.replaceAll(HLC, hLC + hLC);
		// This is an mm minute format
		String mLC = gLC.substring(6, 7);
		pattern = pattern.replaceAll(mLC + mLC, mLC);
		pattern = pattern.replaceAll(mLC, mLC.toUpperCase() + mLC.toUpperCase());
		// This is an ss second format
		String sLC = gLC.substring(7, 8);
		pattern = pattern.replaceAll(sLC + sLC, sLC);
		pattern = pattern.replaceAll(sLC, sLC.toUpperCase() + sLC.toUpperCase());
		// Return the time format.
		return pattern;
	}
	
	public static String get24HourTimeFormatString(final SimpleDateFormat timeFormat) {
		// Get SimpleDateFormat pattern
		String pattern = timeFormat.toLocalizedPattern();
		// Create DateFormatSymbols and get AM/PM formatting
		DateFormatSymbols d = new DateFormatSymbols();
		d.getAmPmStrings();
		// Remove the AM/PM marker
		String gLC = d.getLocalPatternChars();
		// The am/pm marker is removed, but the space before it stays. For example, "h:mm a" gives
		// a trailing space.
		pattern = pattern.replaceAll(gLC.substring(14, 15),"");
		// This is an HH format
		String hLC = gLC.substring(5, 6);
		pattern = pattern.replaceAll(hLC + hLC, hLC);
		pattern = pattern.replaceAll(hLC, hLC + hLC);
		// This is an hh 12 hour format
		String HLC = gLC.substring(15, 16);
		pattern = pattern.replaceAll(HLC + HLC, HLC);
		pattern = pattern.replaceAll(HLC, hLC + hLC);
		// This is an mm minute format
		String mLC = gLC.substring(6, 7);
		pattern = pattern.replaceAll(mLC + mLC, mLC);
		pattern = pattern.replaceAll(mLC, mLC.toUpperCase() + mLC.toUpperCase());
		// This is an ss second format
		String sLC = gLC.substring(7, 8);
		pattern = pattern.replaceAll(sLC + sLC, sLC);
		pattern = pattern.replaceAll(sLC, sLC.toUpperCase() + sLC.toUpperCase());
		// Return the time format.
		return pattern;
	}

	/**
	 * Get Time format delimeter based on locale
	 * 
	 * @return String of delimeter
	 */
	public static String getTimeFormatDelim() {
		// Matches the whole Locale.toString() exactly, including script tags such as "#Latn". A
		// locale missing from the list falls back to a colon.
		String locale = Locale.getDefault().toString();
		// Locales that use a period as time delimiter
		if (Locales == null) {
			Locales = new ArrayList<String>();
			Locales.add("be"); // .
			Locales.add("be_BY");
			Locales.add("sr"); // .
			Locales.add("sr_CS");
			Locales.add("sr_RS");
			Locales.add("sr_ME");
			Locales.add("sr_ME_#Latn");
			Locales.add("sr__#Latn");
			Locales.add("sr_RS_#Latn");
			Locales.add("sr_RS_#Cyrl");
			Locales.add("nn");
			Locales.add("sr_ME_#Cyrl");
			Locales.add("nb_SJ");
			Locales.add("no_NO_NY");
			Locales.add("no");
			Locales.add("sr__#Cyrl");
			Locales.add("in"); // .
			Locales.add("fi");
			Locales.add("nb_NO");
			Locales.add("fi_FI");
			Locales.add("sr_XK_#Cyrl");
			Locales.add("sr_XK_#Latn");
			Locales.add("no_NO");
			Locales.add("si_LK");
			Locales.add("en_DK");
			Locales.add("nn_NO");
			Locales.add("in_ID");
			Locales.add("da_DK");
			Locales.add("si");
			Locales.add("en_FI");
			Locales.add("da_GL");
			Locales.add("da");
			Locales.add("nb");
		}

		for (String now : Locales) {
			if (now.equals(locale)) {
				return PERIODDELIMETER;
			}
		}
		return COLONDELIMETER;
	}

	/**
	 * Get TimeZone format based on locale
	 * 
	 * @return DateFormat
	 */
	public static DateFormat getTimeZoneFormat() {
		return new SimpleDateFormat("zzz", Locale.getDefault());
	}

	/**
	 * Boolean is24HourFormatLocale
	 * 
	 * @return Boolean
	 */
	public static Boolean is24HourFormatLocale() {
		// Index 5 is the 24-hour letter. If it appears in the locale's short time pattern, the
		// locale is treated as 24-hour.
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault());
		DateFormatSymbols d = new DateFormatSymbols(Locale.getDefault());
		String gLC = d.getLocalPatternChars();
		String hLC = gLC.substring(5, 6);
		String pattern = simpleDateFormat.toLocalizedPattern();
		if (pattern.contains(hLC)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get array of possible Time Formats
	 * 
	 * @return Array of Time Formats
	 */
	public static String[] getPossibleTimeFormats() {
		String[] time = null;
		if (is24HourFormatLocale()) {
			time = TWENTYFOURHRFORMATS;
		} else {
			time = TWELVEHRTIMEFORMATS;
		}
		return time;
	}

	/**
	 * append time from a Date to another Date
	 * 
	 * @param timeSource
	 *            Date holding the time
	 * @param dateTarget
	 *            Date receiving the time
	 * @return Date with appended time to another Date
	 */
	public static Date appendTimeToDate(Date timeSource, Date dateTarget) {
		// Both Dates are read in the JVM default zone. Seconds and milliseconds are set to zero,
		// so for 14:37:52 on a target of 2020-03-04 the result is 2020-03-04 14:37:00.
		Calendar timeCal = new GregorianCalendar();
		Calendar dateCal = new GregorianCalendar();
		timeCal.setTime(timeSource);
		dateCal.setTime(dateTarget);
		dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
		dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
		dateCal.set(Calendar.SECOND, 0);
		dateCal.set(Calendar.MILLISECOND, 0);
		return dateCal.getTime();
	}

	/**
	 * Checks that a certain date is valid or not valid.
	 * 
	 * @param year
	 *            The year (YYYY)
	 * @param month
	 *            The month (MM)
	 * @param day
	 *            The day (0-34)
	 * @param weekday
	 *            The day of the week (0-7)
	 * 
	 * @return true if the date is valid, false otherwise
	 */
	public static boolean checkSingleDate(int year, int month, int day, int weekday) {
		// Codes: 0 is the wildcard. Months 13 and 14 mean odd and even months. Day 32 is the last
		// day, and 33 and 34 mean odd and even days. A wildcard month or day accepts any date.
		if (isWildCard(month) || isWildCard(day))
			return true;

		GregorianCalendar gregorianCalendar = new GregorianCalendar();

		gregorianCalendar.setLenient(false);
		gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);

		// a leap year stands in for a wildcard year
		int calendarYear = year;
		if (isWildCard(year))
			calendarYear = 2004;
		gregorianCalendar.set(Calendar.YEAR, calendarYear);

		// check for months (odd/even)
		if (isEvenOddMonths(month)) {
			// Each matching month is tried in turn. The date is valid if any of them accepts it.
			return processEvenOddMonth(year, month, day, weekday);
		}
		gregorianCalendar.set(Calendar.MONTH, month - 1);

		// Must come after MONTH and YEAR are set, so that the actual maximum is right. For
		// example, February 2004 gives 29.
		if (isDayLast(day))
			day = gregorianCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// check for days (odd/even)
		if (isOddDay(day))
			return true;
		if (isEvenDay(day))
			return true;

		gregorianCalendar.set(Calendar.DAY_OF_MONTH, day);

		// check if this is a valid date
		try {
			// With lenient mode off, the date is only checked here. A day such as 31 April throws,
			// which maps to false.
			gregorianCalendar.getTime();
		} catch (IllegalArgumentException iae) {
			return false;
		}

		// check if weekday matches
		if (isWildCard(weekday) || isWildCard(year)) {
			return true;
		}

		return getAdjustedWeekday(weekday) == gregorianCalendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Checks if the last day of the month was specified
	 * 
	 * @param day
	 *            The day to check
	 * 
	 * @return true if the day is the last = 32, false otherwise
	 */
	private static boolean isDayLast(int day) {
		return day == 32;
	}

	/**
	 * Checks if the day was specified to be an odd day
	 * 
	 * @param day
	 *            The day to check
	 * 
	 * @return true if the day is an odd day = 33, false otherwise
	 */
	private static boolean isOddDay(int day) {
		return day == 33;
	}

	/**
	 * Checks if the day was specified to be an even day
	 * 
	 * @param day
	 *            The day to check
	 * 
	 * @return true if the day is an even day = 34, false otherwise
	 */
	private static boolean isEvenDay(int day) {
		return day == 34;
	}

	/**
	 * Processes an even/odd month specification.
	 * 
	 * @param year
	 *            The year
	 * @param month
	 *            The month
	 * @param day
	 *            The day
	 * @param weekday
	 *            The weekday
	 * 
	 * @return true if the date is valid for the given even/odd month specification, false otherwise
	 */
	private static boolean processEvenOddMonth(int year, int month, int day, int weekday) {
		int startMonth = 1;

		// check for even
		if (isEvenMonths(month)) {
			// set to first even month
			startMonth = 2;
		}
		// else we use the first month in the year

		boolean found = false;
		// Steps through the odd months 1, 3 … 11 or the even months 2, 4 … 12. The first one that
		// matches stops the loop.
		for (; (startMonth < 13); startMonth += 2) {
			found = checkSingleDate(year, startMonth, day, weekday);

			if (found) {
				break;
			}
		}
		return found;
	}

	/**
	 * Checks if the month specification relates to an even or odd month.
	 * 
	 * @param month
	 *            The month to check
	 * 
	 * @return true if the * month is even or odd = 13 or 14, false otherwise
	 */
	private static boolean isEvenOddMonths(int month) {
		return isEvenMonths(month) || isOddMonths(month);
	}

	/**
	 * Checks if the month specification relates to a even month.
	 * 
	 * @param month
	 *            The month to check
	 * 
	 * @return true if the month is even = 14, false otherwise
	 */
	private static boolean isEvenMonths(int month) {
		return month == 14;
	}

	/**
	 * Checks if the month specification relates to an odd month.
	 * 
	 * @param month
	 *            The month to check
	 * 
	 * @return true if the month is odd = 13, false otherwise
	 */
	private static boolean isOddMonths(int month) {
		return month == 13;
	}

	/**
	 * This method takes the weekday that comes from our object model and maps it to the fields used by the java classes. In our model Monday is 1 and Sunday is 7, with 0 as
	 * the wildcard.
	 * 
	 * @param dayOfWeek
	 *            The day of the week (0-7)
	 * 
	 * @return An appropriate day of week for java processing (0-7)
	 */
	private static int getAdjustedWeekday(int dayOfWeek) {
		// * (this should already be handled above, but just to be consistent)
		if (dayOfWeek == 0)
			return 0;
		// Monday
		if (dayOfWeek == 1)
			return 2;
		// Sunday
		if (dayOfWeek == 7)
			return 1;

		// Maps Monday=1 through Sunday=7 onto Calendar's Sunday=1 through Saturday=7. For example,
		// Wednesday 3 becomes 4.
		return dayOfWeek + 1;
	}

	/**
	 * Checks if the given value is the * (any+wildcard) value. This method should NOT be used to check if the given field is an odd/even month/day or special month/day/weekday
	 * (like last). For those, you have to handle with the appropriate methods for that field. This method can only be used to check if the input is the "all fields" type.
	 * 
	 * @param field
	 *            The field value to be tested. For years, this is the actual value. For months/day/weekdays, this is the object representation of the field
	 * 
	 * @return True if the field represents the * type, false otherwise
	 */
	private static boolean isWildCard(int field) {
		// Zero is the wildcard for every field, the year included.
		return field == 0;
	}
}
