package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * This class represents the event for importing database files.
 */
public class ImportDatabaseEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Construct a event associated with the source object.
	 */
	public ImportDatabaseEvent(Object source) 
	{		
		// Carries no payload; handlers run the import.
		super(source);
	}
}
