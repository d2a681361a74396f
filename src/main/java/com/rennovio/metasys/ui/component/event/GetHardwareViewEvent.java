package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event to represent the action of selecting the display of the Hardware view menu item.
 *
 */
public class GetHardwareViewEvent extends CommandTriggerEvent 
{
	/**
	 * Creates the action event with the given source object.
	 *  
	 * @param source
	 */
	public GetHardwareViewEvent(Object source) 
	{
		// The source is handed to the command framework unchanged.
		super(source);
	}
}
