package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * The SNMP sessions configuration view event.
 *
 */
public class GetSNMPViewEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */
	public GetSNMPViewEvent(Object source)
	{
		// Carries no payload; handlers show the SNMP view.
		super(source);
	}
}
