/*
 * Fixed lookup from controller type names to the numbers 1 through 14, with one entry for each
 * name.
 */
package com.rennovio.metasys.ui.wizard.imports.n2import;

import java.util.HashMap;

public class N2ControllerHashMap extends HashMap<String, Integer>
{  
       /**
        * Keys are stored with their exact case, spaces and hyphens, so a lookup must match them
        * exactly; any other string makes get return null.
        */
       public N2ControllerHashMap()
       {
           put(new String("AHU"), new Integer(1));
           put(new String("VAV"), new Integer(2));
           put(new String("UNT"), new Integer(3));
           put(new String("Phoenix Fume Hood"), new Integer(4));
           put(new String("VND"), new Integer(5));
           put(new String("MIG"), new Integer(6));
           put(new String("VMA"), new Integer(7));
           put(new String("DX-9100"), new Integer(8));
           put(new String("TC-9100"), new Integer(9));
           put(new String("XTM"), new Integer(10));
           put(new String("LCP"), new Integer(11));
           put(new String("ILC"), new Integer(12));
           put(new String("IFC"), new Integer(13));
           put(new String("MUI"), new Integer(14));
       }       
 
}
