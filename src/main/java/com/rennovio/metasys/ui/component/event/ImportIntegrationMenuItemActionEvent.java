package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ImportIntegrationMenuItemActionEvent extends EventObject
{
	/**
	 * Creates an Event associated with this source object.
	 *
	 */
	public ImportIntegrationMenuItemActionEvent(Object source)
	{
		// Marker event carrying only the source object.
		super(source);
	}
}
