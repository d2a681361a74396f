/*
 * Event carrying only its source, sent when month magnification is requested.
 */
package com.rennovio.metasys.ui.component.calendar;

import java.util.EventObject;

public class MagnifyEvent extends EventObject
{

	/**
	 * Constructor
	 *
	 * @param source
	 */
	public MagnifyEvent(Object source)
	{
		super(source);
	}

}
