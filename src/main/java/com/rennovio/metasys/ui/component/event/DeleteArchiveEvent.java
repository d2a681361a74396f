package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DeleteArchiveEvent extends EventObject 
{
	/**
	 * Default constructor.
	 * 
	 * Creates a event associated with the source object.
	 * @param source Object associated with this event.
	 * 
	 */
	public DeleteArchiveEvent(Object source)
	{
		// Marker event; the type alone requests archive deletion.
		super(source);
	}
	
}
