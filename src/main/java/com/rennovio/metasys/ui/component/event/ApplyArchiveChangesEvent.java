package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Carries only its source; the type alone tells handlers to apply archive changes.
 */
public class ApplyArchiveChangesEvent extends EventObject 
{
	/**
	 * Standard constructor.
	 * 
	 * Creates a event associated with the source object.
	 * @param source Object associated with this event.
	 * 
	 */
	public ApplyArchiveChangesEvent(Object source)
	{
		super(source);
	}
}
