package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event for a menu item whose feature is not implemented
 *
 */
public class FeatureNotImplementedMenuItemEvent extends CommandTriggerEvent
{
	/**
	 * Creates the event with source object.
	 *   
	 * @param source
	 */
	public FeatureNotImplementedMenuItemEvent(Object source) 
	{		
		// The source is handed to the command framework unchanged.
		super(source);
	}
	
	/**
	 * Get the text representation of the event object
	 * @return string representation of this event
	 */
	public String toString() 
	{
		// Prints the full class name and source, so distinct unimplemented items can be told apart
		// in logs.
		return this.getClass().getName() + "[source=" + source + "]";
	}
}
