package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class GetPagerViewEvent extends EventObject
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public GetPagerViewEvent(Object source)
	{
		// Carries no payload; handlers show the pager view.
		super(source);
	}
	
}
