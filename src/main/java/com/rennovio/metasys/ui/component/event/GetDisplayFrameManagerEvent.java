package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Event to get the display frame manager controller.
 */
public class GetDisplayFrameManagerEvent extends EventObject
{	
	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * 
	 * @param source The source object.
	 */
	public GetDisplayFrameManagerEvent(Object source)
	{
		// Carries nothing beyond the source; the type requests the manager.
		super(source);
	}
	
}
