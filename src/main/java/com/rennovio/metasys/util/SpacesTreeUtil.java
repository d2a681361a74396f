/*
 * Joins a parent path and a name with '>', after turning the name's punctuation to underscores; a
 * null parent yields null.
 */
package com.rennovio.metasys.util;

public class SpacesTreeUtil {

	public static String getDisplayValue(String parentPath, String name) {
		if (parentPath != null) {
			if (name != null) {
				name = name.replaceAll("[@\\.\\?\\*#\\[\\]\"\\':\\\\/<>|,]","_");
				return parentPath + ">" + name;
			} else {
				return parentPath;
			}
		} else {
			return null;
		}
	}

}
