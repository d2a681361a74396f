package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ExportArchiveEvent extends EventObject 
{
	/**
	 * Standard constructor
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */

	public ExportArchiveEvent(Object source)
    {
        // Marker event; the type alone requests an archive export.
        super(source);
    }
}
