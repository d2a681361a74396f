package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event for the action of displaying the Engineering view menu item. 
 *
 */
public class GetEngineeringViewEvent extends CommandTriggerEvent 
{
	/**
	 * Creates the event with the given source object.
	 *  
	 * @param source
	 */
	public GetEngineeringViewEvent(Object source) 
	{
		// The source is handed to the command framework unchanged.
		super(source);
	}
}
