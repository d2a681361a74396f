package com.rennovio.framework.util;

import java.util.Locale;

/**
 * Tells which operating system the client runs on.
 */
public class OSChecker {

	private OSChecker() {
	}

	public static boolean isWindows() {
		// The empty default avoids a null result, and English lowercasing keeps the check
		// independent of the default locale.
		return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows");
	}
}
