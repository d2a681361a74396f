package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class EquipmentDiscoveryEvent extends EventObject
{
	/**
	 * Standard constructor.
	 *  Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public EquipmentDiscoveryEvent(Object source)
    {
     // Carries no payload; handlers start equipment discovery.
     super(source);
    }	
}
