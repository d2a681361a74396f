package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DisplayChangePasswordEvent extends EventObject
{
	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * @param source The source object.
	 */
	public DisplayChangePasswordEvent(Object source)
	{
		// Carries no payload; handlers show the dialog on type.
		super(source);
	}
	
}
