package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Class to handler the launch of import SCT controller template.
 */
public class ImportSCTControllerTemplateEvent extends EventObject 
{
	public ImportSCTControllerTemplateEvent(Object source)
	{
		// Marker event carrying only the source object.
		super(source);
	}
	
}
