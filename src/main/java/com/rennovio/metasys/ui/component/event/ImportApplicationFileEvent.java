package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 *  Class to handle importing a file to the loaded Application.
 */
public class ImportApplicationFileEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public ImportApplicationFileEvent(Object source){
		// Carries nothing beyond the source; the type requests the import.
		super(source);
	}
}
