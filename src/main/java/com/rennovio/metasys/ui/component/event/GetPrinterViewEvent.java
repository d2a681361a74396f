package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class GetPrinterViewEvent extends EventObject
{
	/**
	 * Standard constructor.
	 * Construct a event associated with the source object, the printer
	 * view target is to display the printer view.
	 */
	public GetPrinterViewEvent(Object source) 
	{		
		// Carries no payload; handlers show the printer view.
		super(source);
	}
}
