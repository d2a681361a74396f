package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Class to handle the export debug files
 */
public class GetDebugFilesEvent extends EventObject
{	
	/**
	 * Default Constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * 
	 * @param source The source object.
	 */
	public GetDebugFilesEvent(Object source)
	{
		// Carries nothing beyond the source; the type requests the debug files.
		super(source);
	}
}
