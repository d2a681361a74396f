package com.rennovio.metasys.ui.component.audit.eventMMS;

import java.util.Hashtable;

/**
 * Enum of change result values
 */
public enum ChangeResult
{
	/**
	 * make maps by position, so these values must stay equal to the ordinals.
	 */
	OK(0), FAIL(1), AUTHORIZATION_ERROR(2), UNSUPPORTED_OPERATION(3);
	private int value;

	private static Hashtable<Integer,ChangeResult> map = new Hashtable<Integer,ChangeResult>();
	// maps the zero-based position of each constant to the constant
	static 
	{
		int cnt = 0;
		for (ChangeResult e :  ChangeResult.values())
		{
			map.put(cnt++, e);
		}

	}
    /**
     * Constructor
     * @param i integer value
     */
    ChangeResult( int i)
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

    public static ChangeResult make(int i)
	{
		
    	// Values outside 0 to 3 throw rather than return null.
    	ChangeResult e = map.get(i);
		if (e == null)
			throw new IllegalArgumentException("Invalid cast to ChangeResult from " + i);
		return e;
	}

}
