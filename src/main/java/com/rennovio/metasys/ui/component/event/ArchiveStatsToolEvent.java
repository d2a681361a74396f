package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Marker event; the type alone selects the archive statistics tool.
 */
public class ArchiveStatsToolEvent extends EventObject 
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */
	public ArchiveStatsToolEvent(Object source)
	{
		super(source);
	}
	
}
