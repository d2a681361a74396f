// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads strings from a resource bundle; a missing key gives the key itself.
 */
public class TSEResourceBundleWrapper {

    private static TSEResourceBundleWrapper systemLabels;

    private ResourceBundle bundle;

    public TSEResourceBundleWrapper() {
    }

    public TSEResourceBundleWrapper(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The library's own labels; there is no such bundle here, so keys stand for themselves.
     */
    public static TSEResourceBundleWrapper getSystemLabelBundle() {
        if (systemLabels == null) {
            systemLabels = new TSEResourceBundleWrapper();
        }
        return systemLabels;
    }

    public String getStringSafely(String key) {
        if (bundle == null) {
            return key.replace('_', ' ');
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key.replace('_', ' ');
        }
    }
}
