/*
 * Fills a table that maps object and view keys to integer values. Most keys are strings made of a
 * type number, a dot and a view id, usually the default view id. A second group is keyed by the
 * Integer type alone, and a third by strings beginning "wizard.". Each entry is added once, in the
 * package-private constructor.
 */
package com.rennovio.metasys.ui.component;

public class OnlineViewTable extends AbstractViewTable
{
    /**
     * A dot followed by the string form of VIEW_ID_DEFAULT; appending it to a type number, as in
     * "23" plus this, gives that type's default key.
     */
    public static final String DEFAULT_VIEW_ID_KEY = "." + ViewConstants.VIEW_ID_DEFAULT.toString();

    /**
     * Constructor for an <i> OnlineViewTable </i>.
     */
    OnlineViewTable()
    {
        // Keys of the form "<type>.<viewId>" mapped to the view to show
        put(new Integer(23).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(23));
        put(new Integer(29).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(29));
        put(new Integer(88).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(88));
        put(new Integer(30).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(30));
        put(new Integer(31).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(31));
        put(new Integer(77).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(77));
        put(new Integer(81).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(81));
        put(new Integer(55).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(55));
        put(new Integer(34).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(34));
        put(new Integer(57).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(57));
        put(new Integer(58).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(58));
        put(new Integer(59).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(59));
        put(new Integer(35).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(35));
        put(new Integer(40).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(40));
        put(new Integer(85).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(85));
        put(new Integer(86).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(86));
        put(new Integer(41).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(41));
        put(new Integer(42).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(42));
        put(new Integer(38).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(38));
        put(new Integer(39).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(39));
        put(new Integer(36).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(36));
        put(new Integer(45).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(45));
        put(new Integer(46).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(46));
        put(new Integer(47).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(47));
        put(new Integer(48).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(48));
        put(new Integer(49).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(49));
        put(new Integer(50).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(50));
        put(new Integer(92).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(92));
        put(new Integer(51).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(51));
        put(new Integer(43).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(43));
        put(new Integer(44).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(44));
        put(new Integer(54).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(54));
        put(new Integer(56).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(56));
        put(new Integer(37).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(37));
        // Type 33 gets different values per view: the default key maps to 23, while the ".359" and
        // ".863" keys map to 33.
        put(new Integer(33).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(23));
        put(new Integer(33).toString() + ".359",
        		new Integer(33));
        put(new Integer(33).toString() + ".863",
        		new Integer(33));
        put(new Integer(78).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(78));
        // Three type numbers, 658, 659 and 660, all map to the same value, 138.
        put(new Integer(658).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(138));
        put(new Integer(659).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(138));
        put(new Integer(660).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(138));
        put(new Integer(79).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(79));
        put(new Integer(83).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(83));
        put(new Integer(84).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(84));
        put(new Integer(87).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(87));
        put(new Integer(89).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(89));
        put(new Integer(90).toString() + DEFAULT_VIEW_ID_KEY, 
        		new Integer(90));
        // Type 39 maps to 105 for ".144" and to 23 for ".7", and its default-key entry above maps
        // to 39.
        put(new Integer(39).toString() + ".144",
        		new Integer(105));
        put(new Integer(39).toString() + ".7",
        		new Integer(23));

        // Keyed by type alone
        put(new Integer(29), new Integer(101));
        // These keys are Integer objects rather than strings. For example, the Integer 29 maps to
        // 101, while the string key for 29 with the default view id maps to 29.
        put(new Integer(90), new Integer(90));
        put(new Integer(31), new Integer(102));
        put(new Integer(77), new Integer(138));
        put(new Integer(81), new Integer(677));
        put(new Integer(30), new Integer(103));
        put(new Integer(55), new Integer(106));

        // Written as the literal "52", this key has the same form as the Integer-built keys above.
        put("52" + DEFAULT_VIEW_ID_KEY, new Integer(104));

        // Wizard entries
        put("wizard.34.263", new Integer(1));
        put("wizard.36.161", new Integer(36));
        put("wizard.39.146", new Integer(39));
        put("wizard.38.146", new Integer(38));
        put("wizard.5.191", new Integer(5));
        put("wizard.7.190", new Integer(7));
        put("wizard.51.348", new Integer(51));
        // The "wizard." prefix keeps this key apart from the plain "39.144" entry, so it maps to 6
        // while that one maps to 105.
        put("wizard.39.144", new Integer(6));
    }
}
