/*
 * Provides one shared DataFlavor for Object arrays; if its creation throws, the constant is null.
 */
package com.rennovio.metasys.ui.component;

import java.awt.datatransfer.DataFlavor;

public class StringArrayFlavor extends DataFlavor {

	public final static DataFlavor stringArrayFlavor = createConstant(Object[].class, "Unicode String Array");

	private static DataFlavor createConstant(Class rc, String prn) {
		try {
			return new DataFlavor(rc, prn);
		} catch (Exception e) {
			return null;
		}
	}
}
