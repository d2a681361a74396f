package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * The event to display the user manager dialog.
 */
public class DisplayUserAdminEvent extends EventObject
{
	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * @param source The source object.
	 */
	public DisplayUserAdminEvent(Object source)
	{
		// Carries no payload; the type opens the user manager.
		super(source);
	}
}
