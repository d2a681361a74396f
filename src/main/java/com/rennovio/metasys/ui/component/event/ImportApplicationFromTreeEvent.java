package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ImportApplicationFromTreeEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public ImportApplicationFromTreeEvent(Object source)
	{
		// Carries no payload; handlers run the import.
		super(source);
	}
}
