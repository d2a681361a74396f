/*
 * Fixed lookup from offsets 0–8 to integer codes: 0 and 1 give 98, 5 and 6 give 71, 8 gives -1,
 * and any other offset gives null.
 */
package com.rennovio.metasys.ui.wizard.imports;

import java.util.HashMap;

public class VctUnitsTableOffsetToADIUnitsHashMap extends HashMap<Integer, Integer>{
    public VctUnitsTableOffsetToADIUnitsHashMap() {
    	put(new Integer(0), new Integer(98));
    	put(new Integer(1), new Integer(98));
    	put(new Integer(2), new Integer(64));
    	put(new Integer(3), new Integer(5));
    	put(new Integer(4), new Integer(104));
    	put(new Integer(5), new Integer(71));
    	put(new Integer(6), new Integer(71));
    	put(new Integer(7), new Integer(51));
    	put(new Integer(8), new Integer(-1));
    }
}
