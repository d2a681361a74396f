package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Event class to trigger the representation of the calendar view in the main
 * display window.
 */
public class CalendarGetViewEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */
	public CalendarGetViewEvent(Object source)
	{
		// Carries no data; handlers act on the event type alone.
		super(source);
	}
	
}
