package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DeviceDiscoveryEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public DeviceDiscoveryEvent(Object source)
	{
		// Carries no payload; handlers start discovery on type.
		super(source);
	}
}
