package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class GlobalSearchEvent extends EventObject
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public GlobalSearchEvent(Object source)
	{
		// Carries no payload; handlers start a search.
		super(source);
	}
}
