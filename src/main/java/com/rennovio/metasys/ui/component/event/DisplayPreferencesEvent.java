package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DisplayPreferencesEvent extends EventObject
{
	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * 
	 * @param source The source object.
	 */
	public DisplayPreferencesEvent(Object source)
	{
		// Carries no payload; handlers show preferences on type.
		super(source);
	}

}
