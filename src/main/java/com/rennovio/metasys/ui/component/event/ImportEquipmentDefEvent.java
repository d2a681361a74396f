package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ImportEquipmentDefEvent extends EventObject 
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public ImportEquipmentDefEvent(Object source)
	{
		// Carries no payload; handlers run the import.
		super(source);
	}
}
