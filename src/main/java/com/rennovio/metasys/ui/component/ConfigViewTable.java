/*
 * Fills a lookup table at construction time with fixed entries that map keys to Integer values,
 * using the inherited put. Most keys are a number's decimal text joined to DEFAULT_VIEW_ID_KEY. A
 * few join the number to an explicit view id instead, some entries use a bare Integer key, and the
 * last group uses keys prefixed with "wizard.".
 */
package com.rennovio.metasys.ui.component;

/**
 * The <code>ConfigViewTable</code> is a subclass of <code>AbstractViewTable</code>
 * used to store default view mappings between an object type and a view id.
 *
 */
public class ConfigViewTable extends AbstractViewTable {

	/**
	 * A dot followed by the text of ViewConstants.VIEW_ID_DEFAULT, so appending it to a number
	 * gives the same "type.viewId" shape as the explicit keys such as "94.807".
	 */
	public static final String DEFAULT_VIEW_ID_KEY = "." + ViewConstants.VIEW_ID_DEFAULT.toString(); 

	/**
     * Hidden Constructor.
     */
    ConfigViewTable() {
        super();

        // Default views keyed by "objectType.viewId"
        put(new Integer(23).toString() + DEFAULT_VIEW_ID_KEY, new Integer(23));
		// new Integer(29).toString() is "29", so the key is "29" plus DEFAULT_VIEW_ID_KEY and the
		// value is the Integer 29.
		put(new Integer(29).toString() + DEFAULT_VIEW_ID_KEY, new Integer(29));
		put(new Integer(30).toString() + DEFAULT_VIEW_ID_KEY, new Integer(30));
        put(new Integer(31).toString() + DEFAULT_VIEW_ID_KEY, new Integer(31));
        put(new Integer(77).toString() + DEFAULT_VIEW_ID_KEY, new Integer(77));
        put(new Integer(81).toString() + DEFAULT_VIEW_ID_KEY, new Integer(81));
        put(new Integer(55).toString() + DEFAULT_VIEW_ID_KEY, new Integer(55));
        put(new Integer(98).toString() + DEFAULT_VIEW_ID_KEY, new Integer(98));
		put(new Integer(34).toString() + DEFAULT_VIEW_ID_KEY, new Integer(34));
		put(new Integer(35).toString() + DEFAULT_VIEW_ID_KEY, new Integer(35));
		put(new Integer(40).toString() + DEFAULT_VIEW_ID_KEY, new Integer(40));
		put(new Integer(41).toString() + DEFAULT_VIEW_ID_KEY, new Integer(41));
		put(new Integer(42).toString() + DEFAULT_VIEW_ID_KEY, new Integer(42));
		put(new Integer(38).toString() + DEFAULT_VIEW_ID_KEY, new Integer(38));
		put(new Integer(39).toString() + DEFAULT_VIEW_ID_KEY, new Integer(39));
		put(new Integer(36).toString() + DEFAULT_VIEW_ID_KEY, new Integer(36));
		put(new Integer(45).toString() + DEFAULT_VIEW_ID_KEY, new Integer(45));
		put(new Integer(46).toString() + DEFAULT_VIEW_ID_KEY, new Integer(46));
		put(new Integer(47).toString() + DEFAULT_VIEW_ID_KEY, new Integer(47));
		put(new Integer(48).toString() + DEFAULT_VIEW_ID_KEY, new Integer(48));
		put(new Integer(49).toString() + DEFAULT_VIEW_ID_KEY, new Integer(49));
		put(new Integer(50).toString() + DEFAULT_VIEW_ID_KEY, new Integer(50));
		put(new Integer(92).toString() + DEFAULT_VIEW_ID_KEY, new Integer(92));
		put(new Integer(51).toString() + DEFAULT_VIEW_ID_KEY, new Integer(51));
		put(new Integer(43).toString() + DEFAULT_VIEW_ID_KEY, new Integer(43));
		put(new Integer(44).toString() + DEFAULT_VIEW_ID_KEY, new Integer(44));
		put(new Integer(54).toString() + DEFAULT_VIEW_ID_KEY, new Integer(54));
		put(new Integer(56).toString() + DEFAULT_VIEW_ID_KEY, new Integer(56));
		put(new Integer(33).toString() + DEFAULT_VIEW_ID_KEY, new Integer(33));
		put(new Integer(78).toString() + DEFAULT_VIEW_ID_KEY, new Integer(78));
		// Three different key numbers share the value 138, so a value need not equal the number in
		// its key.
		put(new Integer(658).toString() + DEFAULT_VIEW_ID_KEY, new Integer(138));
		put(new Integer(659).toString() + DEFAULT_VIEW_ID_KEY, new Integer(138));
		put(new Integer(660).toString() + DEFAULT_VIEW_ID_KEY, new Integer(138));
		put(new Integer(79).toString() + DEFAULT_VIEW_ID_KEY, new Integer(79));

        // Type 84 gets two keys with different explicit view ids, "84.699" and "84.2010", and both
        // map to 84.
        put(new Integer(84).toString() + "." + "699", new Integer(84));
        put(new Integer(84).toString() + "." + "2010", new Integer(84));
        put(new Integer(94).toString() + ".807", new Integer(94));
        put(new Integer(87).toString() + DEFAULT_VIEW_ID_KEY, new Integer(87));
        put(new Integer(89).toString() + DEFAULT_VIEW_ID_KEY, new Integer(89));
        put(new Integer(93).toString() + ".806", new Integer(93));
        put(new Integer(96).toString() + ".2008", new Integer(96));
        put(new Integer(97).toString() + DEFAULT_VIEW_ID_KEY, new Integer(97));

        //Other Views
        put(new Integer(39).toString() + ".144", new Integer(105));
        // With the default key added above, type 39 resolves to 39, 105 or 23 depending on the
        // view id part: "144" gives 105 and "7" gives 23.
        put(new Integer(39).toString() + ".7", new Integer(23));

		// Entries keyed by object type alone
		put(new Integer(29), new Integer(101));
		// These keys are Integer objects, not strings, so they never equal a "type.viewId" key.
		// Type 31, for example, maps to 31 under its string key and to 102 under the Integer 31.
		put(new Integer(31), new Integer(102));
		put(new Integer(77), new Integer(138));
		put(new Integer(98), new Integer(138));
		put(new Integer(30), new Integer(103));
		put(new Integer(81), new Integer(677));
		put(new Integer(55), new Integer(106));

		// Built from the literal "52" rather than from an Integer, so the key has the same shape
		// as the default entries, but its value, 104, differs from the number.
		put("52" + DEFAULT_VIEW_ID_KEY, new Integer(104));

		// View ids used by the wizards to generate messages for object types
		put("wizard.34.263", new Integer(1));
		// The "wizard." prefix keeps these keys apart from the plain ones. For example,
		// "wizard.39.144" maps to 6 while "39.144" maps to 105.
		put("wizard.36.161", new Integer(2));
		put("wizard.39.146", new Integer(3));
		put("wizard.38.146", new Integer(4));
		put("wizard.5.191", new Integer(5));
		put("wizard.7.190", new Integer(7));
		put("wizard.51.348", new Integer(51));
		put("wizard.39.144", new Integer(6));
    }

}
