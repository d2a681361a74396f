package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ImportArchiveEvent extends EventObject 
{
	/**
	 * Standard Constructor.
	 * Creates an event associated with the source object.
	 */

	public ImportArchiveEvent(Object source)
	{
		// Marker event; the type alone requests an archive import.
		super(source);
	}
}
