package com.rennovio.metasys.ui.component.audit.eventMMS;

import java.util.Hashtable;

/**
 * This is the enum for AnnotationCount property of EventListItem
 * 
 *
 */
public enum AnnotationCount
{
	/**
	 * make looks values up by position, so each constant's value must equal its ordinal.
	 */
	NONE(0), ONE(1), MANY(2);   // list must be in same seq as zero-based index of enum constants
	private final int value;
	private static Hashtable<Integer,AnnotationCount> map = new Hashtable<Integer,AnnotationCount>();
	static 
	{
		int cnt = 0;
		for (AnnotationCount e :  AnnotationCount.values())
		{
			map.put(cnt++, e);
		}

	}

    /**
     * Constructor
     */
    AnnotationCount( int i)
    {
        value = i;
    }

    /**
     * Returns the ordinal value of the enum
     * @return an int value
     */
    public int intValue()
    {
        return value;
    }

    public static AnnotationCount make(int i)
	{
    	// Any value outside 0 to 2 throws an IllegalArgumentException.
    	AnnotationCount e = map.get(i);
		if (e == null)
			throw new IllegalArgumentException("Illegal cast to AnnotationCount from " + i);
		return e;
	}
}
