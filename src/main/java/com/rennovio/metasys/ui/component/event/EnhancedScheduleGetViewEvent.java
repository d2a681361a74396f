package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class EnhancedScheduleGetViewEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */
	public EnhancedScheduleGetViewEvent(Object source)
	{
		// Marker event carrying only the source object.
		super(source);
	}
	
}
