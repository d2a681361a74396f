package com.rennovio.metasys.ui.component.calendar;

import java.util.EventObject;

/**
 * Signals that the calendar model has reloaded its data.
 */
public class ModelChangedEvent extends EventObject
{
	/**
	 * Construct a ModelChangedEvent
	 *
	 * @param source
	 */
	public ModelChangedEvent(Object source)
	{
		super(source);
	}
}
