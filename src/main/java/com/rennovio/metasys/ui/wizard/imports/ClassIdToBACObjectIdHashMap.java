/*
 * Fixed lookup from class id to BACnet object type id, filled once in the constructor; get() with
 * an Integer key returns null for any class id not listed.
 */
package com.rennovio.metasys.ui.wizard.imports;

import java.util.HashMap;

public class ClassIdToBACObjectIdHashMap extends HashMap<Integer,Integer>
{
	public ClassIdToBACObjectIdHashMap()
	{
		super();
				
		//class id -> BACnet object type id
		this.put( new Integer(147),	new Integer(0) );
		this.put( new Integer(148),	new Integer(3) );
		this.put( new Integer(149),	new Integer(1) );
		this.put( new Integer(150),	new Integer(4) );
		this.put( new Integer(151),	new Integer(13) );
		this.put( new Integer(152),	new Integer(14) );
		this.put( new Integer(153),	new Integer(153) );
	}
}
