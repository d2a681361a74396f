package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Marker event with no data beyond the source object.
 */
public class CPMViewerEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Creates event associated with the source object.
	 */
	public CPMViewerEvent(Object source)
	{
		super(source);
	}
	
}
