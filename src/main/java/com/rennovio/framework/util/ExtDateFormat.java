package com.rennovio.framework.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ExtDateFormat extends SimpleDateFormat {

	/**
	 * Constructor for ExtDateFormat.
	 * 
	 * @param dateStyle
	 * @param timeStyle
	 */
	public ExtDateFormat(int dateStyle, int timeStyle) {
		this(dateStyle, timeStyle, Locale.getDefault());
	}

	/**
	 * Constructor for ExtDateFormat. Construct a SimpleDateFormat using the
	 * default date pattern of the default locale
	 * 
	 * @param pattern - not used
	 */
	public ExtDateFormat(String pattern) {
		// The pattern argument is ignored. The format is replaced by the default locale's
		// date-only pattern, so no time is shown.
		this(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
		String patt = ((SimpleDateFormat) DateFormat.getDateInstance()).toLocalizedPattern();
		applyLocalizedPattern(patt);
	}

	/**
	 * Constructor for ExtDateFormat.
	 * 
	 * @param dateStyle
	 * @param timeStyle
	 * @param aLocale
	 */
	public ExtDateFormat(int dateStyle, int timeStyle, Locale aLocale) {
		// The cast assumes the JDK returns a SimpleDateFormat for this locale.
		super(((SimpleDateFormat) DateFormat.getDateTimeInstance(dateStyle, timeStyle, aLocale)).toPattern(), aLocale);
	}

	/**
	 * Format the date using a designated TimeZone.
	 * 
	 * @param date - the date to represent
	 * @param timeZone - the timezone upon which the representation is based
	 *  
	 */
	public String format(Date date, TimeZone timeZone) {
		// This permanently changes the zone used by later plain format calls, and it is not safe
		// to call from several threads at once.
		setTimeZone(timeZone);
		return this.format(date);
	}
}
