package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DisplayAllItemsOrganizerEvent extends EventObject 
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public DisplayAllItemsOrganizerEvent(Object source)
	{
		// Carries no payload; the type selects the organizer display.
		super(source);
	}

}
