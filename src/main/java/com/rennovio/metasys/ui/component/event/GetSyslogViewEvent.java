package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * This class represents the event to view the system log file.
 */
public class GetSyslogViewEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Constructs an event associated with the source object.	 
	 * 
	 * @param source Object associated with this event.
	 */
	public GetSyslogViewEvent(Object source) {
		// Carries nothing beyond the source; the type opens the log view.
		super(source);		
	}
	
}
