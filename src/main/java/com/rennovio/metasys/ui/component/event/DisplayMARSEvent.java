package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DisplayMARSEvent extends EventObject
{
	/**
	 * Fixed so serialized instances stay readable while the class shape is unchanged.
	 */
	static final long serialVersionUID = 1L;
	
	/**
	 * Standard constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * 
	 * @param source The source of the event.
	 */
	public DisplayMARSEvent(Object source)
	{
		// Carries nothing beyond the source object.
		super(source);
	}
	
}
