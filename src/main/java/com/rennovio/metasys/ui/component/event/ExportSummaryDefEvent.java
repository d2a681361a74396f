package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Event to export summary definition.
 * 
 *
 */
public class ExportSummaryDefEvent extends EventObject
{
	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1357378459708583853L;

	/**
	 * Standard constructor.
	 */
	public ExportSummaryDefEvent(Object source)
	{
		super(source);
	}
}
