package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Event to import summary definition.
 */
public class ImportSummaryDefEvent extends EventObject
{
	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -4048692122220166838L;

	/**
	 * Standard constructor.
	 */
	public ImportSummaryDefEvent(Object source)
	{
		super(source);
	}
	
}
