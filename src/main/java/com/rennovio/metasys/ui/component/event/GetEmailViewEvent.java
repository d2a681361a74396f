package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class GetEmailViewEvent extends EventObject
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public GetEmailViewEvent(Object source)
	{
		// Carries no payload; handlers show the email view.
		super(source);
	}
	
}
