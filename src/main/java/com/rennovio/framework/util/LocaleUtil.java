package com.rennovio.framework.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Class LocaleUtil.
 * 
 */
public class LocaleUtil {

	/** The Constant localeMap. */
	private static final Map<String, Locale> localeMap = new HashMap<String, Locale>();

	static {
		// The two entries map each Norwegian tag to the other, so "nb_NO" becomes "no_NO" and
		// "no_NO" becomes "nb_NO". Any other locale is not in the map.
		localeMap.put("nb_NO", new Locale("no", "NO"));
		localeMap.put("no_NO", new Locale("nb", "NO"));
	}

	/**
	 * Gets the java version.
	 * 
	 * @param locale
	 *            the locale
	 * @return the java version
	 */
	public static Locale getJavaVersion(Locale locale) {

		// Lookup uses Locale.toString(), so only an exact language_COUNTRY match such as "nb_NO"
		// is converted. A null locale throws NullPointerException.
		if (localeMap.get(locale.toString()) == null) {
			return locale;
		}

		return localeMap.get(locale.toString());
	}

	/**
	 * Gets the dot net version.
	 * 
	 * @param locale
	 *            the locale
	 * @return the dot net version
	 */
	public static Locale getDotNetVersion(Locale locale) {

		// Same table and lookup as getJavaVersion, so both methods give the same result for the
		// same input.
		if (localeMap.get(locale.toString()) == null) {
			return locale;
		}

		return localeMap.get(locale.toString());
	}
}
