package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DeviceStatesEvent extends EventObject 
{
	/**
	 * Standard constructor.
	 * Creates a device states event associated with the source object.
	 */
	public DeviceStatesEvent(Object source)
	{
		// Marker event carrying only the source object.
		super(source);
	}
	
}
