package com.rennovio.framework.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle loaded from the .properties files on the class path. A bundle or key that
 * can't be found is reported with a java.util.MissingResourceException, as java.util.ResourceBundle
 * does.
 */
public class JCIResourceBundle {

	private final ResourceBundle bundle;

	private JCIResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Loads the bundle for the default locale.
	 */
	public static JCIResourceBundle getBundle(String baseName) {
		return getBundle(baseName, true);
	}

	/**
	 * @param baseName - fully qualified name of the bundle
	 * @param localized - true to load the bundle for the default locale, false to load only the
	 * bundle without a locale (resources that are not translated)
	 */
	public static JCIResourceBundle getBundle(String baseName, boolean localized) {
		ResourceBundle loaded;
		if (localized) {
			// This class's loader is used rather than the caller's. When a locale bundle is
			// missing, lookup falls back to the base bundle.
			loaded = ResourceBundle.getBundle(baseName, Locale.getDefault(), JCIResourceBundle.class.getClassLoader());
		} else {
			// With the no-fallback control only the base bundle is searched, and if it is missing
			// a MissingResourceException is thrown.
			loaded = ResourceBundle.getBundle(baseName, Locale.ROOT, JCIResourceBundle.class.getClassLoader(),
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
		}
		return new JCIResourceBundle(loaded);
	}

	/**
	 * @throws MissingResourceException when the bundle has no such key
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}

	public Enumeration<String> getKeys() {
		return bundle.getKeys();
	}

	public boolean containsKey(String key) {
		// This also checks parent bundles, so it tests for a key without having to catch the
		// exception getString throws.
		return bundle.containsKey(key);
	}
}
