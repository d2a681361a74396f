package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class CloseArchiveEvent extends EventObject 
{
	/**
	 * Standard constructor.
	 * 
	 * Creates a event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public CloseArchiveEvent(Object source)
	{
		// Marker event; handlers close the archive based on type.
		super(source);
	}
	
}
