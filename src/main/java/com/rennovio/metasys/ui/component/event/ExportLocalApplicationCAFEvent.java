package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * When the user requests to convert the current loaded application to a CAF file.
 * 
 */
public class ExportLocalApplicationCAFEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * 
	 * Creates an event associated with the source object.
	 * 
	 * @param source The source of the event.
	 */
	public ExportLocalApplicationCAFEvent(Object source)
	{
		// Carries nothing beyond the source; the type requests the conversion.
		super(source);
	}
	
}
