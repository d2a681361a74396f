package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Class to handler the launch of export SCT controller template.
 */
public class ExportSCTControllerTemplateEvent extends EventObject
{
	/**
	 * Marker event carrying only the source object.
	 */
	public ExportSCTControllerTemplateEvent(Object source)
	{
		super(source);
	}
	
}
