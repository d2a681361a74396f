package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class CopyArchiveEvent extends EventObject 
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */

	public CopyArchiveEvent(Object source)
	{
		// Marker event; the type alone requests an archive copy.
		super(source);
	}
}
