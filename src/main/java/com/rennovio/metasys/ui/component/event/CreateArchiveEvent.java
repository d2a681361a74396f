package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class CreateArchiveEvent extends EventObject 
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */

	public CreateArchiveEvent(Object source)
	{
		// Marker event; the type alone requests creating an archive.
		super(source);
	}
}
