package com.rennovio.metasys.ui.component.audit.eventMMS;

import java.util.Hashtable;

/**
 * The numeric values match the declaration order, so make() can look up by ordinal.
 */
public enum EventState
{
	UNKNOWN(0),
	NORMAL(1),
	ACKNOWLEDGED(2),
	DISCARDED(3),
	COMPLETED(4),
	SNOOZED(5);

	private int value;

	private EventState(int value)
	{
		this.value = value;
	}//end const

	/**
	 * @return the value
	 */
	public int intValue()
	{
		return value;
	}//end intValue

	private static Hashtable<Integer, EventState> map = new Hashtable<>();
	/**
	 * The key is the ordinal and not the value field, so inserting or reordering a constant
	 * changes what make() returns.
	 */
	static
	{
		int i = 0;
		for (EventState state : EventState.values())
		{
			map.put(i,state);
			i++;
		}//end for
	}//end static init gets all the enums in a hashtable with the index as the key

	/**
	 * Throws IllegalArgumentException for any number outside 0 to 5.
	 */
	public static EventState make(int i)
	{
		EventState state = map.get(i);
		if (state != null)
		{
			return state;
		}//end if

		throw new IllegalArgumentException("Invalid cast to EventState from " +i);
	}//end make
};//end EventState
