package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Class to pass along the event when a user requests a change in the menu
 * bar creation strategy.
 */
public class GetMenuBarStrategyEvent extends EventObject
{
	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * @param source The source object.
	 */
	public GetMenuBarStrategyEvent(Object source)
	{
		// Carries nothing beyond the source; the type requests a strategy change.
		super(source);
	}
	
}
