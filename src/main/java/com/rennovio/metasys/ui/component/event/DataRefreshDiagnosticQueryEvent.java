package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DataRefreshDiagnosticQueryEvent extends EventObject 
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public DataRefreshDiagnosticQueryEvent(Object source)
	{
		// Carries no payload; the type identifies the diagnostic query.
		super(source);
	}	
}
