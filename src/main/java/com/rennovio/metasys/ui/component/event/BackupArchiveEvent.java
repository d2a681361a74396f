package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Marker event; the type alone requests an archive backup.
 */
public class BackupArchiveEvent extends EventObject 
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */
	public BackupArchiveEvent(Object source)
	{
		super(source);
	}
}
