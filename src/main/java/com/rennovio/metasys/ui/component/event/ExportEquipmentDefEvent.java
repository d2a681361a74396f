package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Class to handle the launch of the export of an equipment definition
 */
public class ExportEquipmentDefEvent extends EventObject
{	
	/**
	 * Default Constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * 
	 * @param source The source object.
	 */
	public ExportEquipmentDefEvent(Object source)
	{
		// Carries nothing beyond the source; the type requests the export.
		super(source);
	}

}
