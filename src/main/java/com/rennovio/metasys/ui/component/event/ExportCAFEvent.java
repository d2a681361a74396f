package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ExportCAFEvent extends EventObject
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public ExportCAFEvent(Object source)
	{
		// Carries no payload; handlers act on the type.
		super(source);
	}
	
}
