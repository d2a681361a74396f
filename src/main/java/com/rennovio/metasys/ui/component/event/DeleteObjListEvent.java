package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DeleteObjListEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Creates an event associated with the source object.
	 */
	public DeleteObjListEvent(Object source) 
	{
		// Marker event with no data beyond the source.
		super(source);
	}
	
}
