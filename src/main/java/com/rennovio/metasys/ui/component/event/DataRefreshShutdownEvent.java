package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DataRefreshShutdownEvent extends EventObject 
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public DataRefreshShutdownEvent(Object source)
	{
		// Carries no payload; the type identifies the shutdown request.
		super(source);
	}
}
