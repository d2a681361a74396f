package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event for pasting the selected object from the source archive.
 */
public class ArchivePasteObjectMenuItemEvent extends CommandTriggerEvent
{
	/**
	 * Standard constructor.
	 * Creates a command trigger event associated with the source object.
	 */
	public ArchivePasteObjectMenuItemEvent(Object source)
	{
		// The source is handed to the command framework unchanged.
		super(source);		
	}
	
}
