/*
 * Fixed lookup from point-type abbreviations to the distinct integer codes 1 through 12, filled in
 * the constructor. Keys are case-sensitive, so "ai" finds nothing, and any unlisted abbreviation
 * gives null.
 */
package com.rennovio.metasys.ui.wizard.imports;

import java.util.HashMap;

public class NetPointTypeEnumSetHashMap extends HashMap<String, Integer> {
	public NetPointTypeEnumSetHashMap() {
		put(new String("AI"), new Integer(1));
		put(new String("BI"), new Integer(2));
		put(new String("AO"), new Integer(3));
		put(new String("BO"), new Integer(4));
		put(new String("ADF"), new Integer(5));
		put(new String("ADI"), new Integer(6));
		put(new String("BD"), new Integer(7));
		put(new String("LRS"), new Integer(8));
		put(new String("PMK"), new Integer(9));
		put(new String("PMO"), new Integer(10));
		put(new String("PML"), new Integer(11));
		put(new String("PMA"), new Integer(12));
	}
}
