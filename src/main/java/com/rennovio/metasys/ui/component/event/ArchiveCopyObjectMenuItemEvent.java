package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event for copying the selected object to the target archive. 
 */
public class ArchiveCopyObjectMenuItemEvent extends CommandTriggerEvent
{
	/**
	 * Standard constructor.
	 * Creates a command trigger event associated with the source object.
	 */
	public ArchiveCopyObjectMenuItemEvent(Object source)
	{
		// The source is handed to the command framework unchanged.
		super(source);
	}
}
