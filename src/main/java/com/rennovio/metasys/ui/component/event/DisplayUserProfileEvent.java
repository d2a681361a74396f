package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DisplayUserProfileEvent extends EventObject
{
	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * @param source The source object.
	 */
	public DisplayUserProfileEvent(Object source)
	{
		// Carries no payload; handlers show the profile on type.
		super(source);
	}

}
