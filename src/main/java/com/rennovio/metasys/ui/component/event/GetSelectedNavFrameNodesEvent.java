package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;
import com.rennovio.metasys.ui.component.GetSelectedNodesTarget;

/**
 * For the currently focused Navigation Frame, return the array of
 * selected nodes.
 * 
 */
public class GetSelectedNavFrameNodesEvent extends CommandTriggerEvent
{
	/**
	 * Standard constructor
	 * 
	 * Creates an event associated with the source object.
	 * @param source Object associated with this event.
	 */
	public GetSelectedNavFrameNodesEvent(GetSelectedNodesTarget source)
	{
		// The parameter type limits sources to GetSelectedNodesTarget, so handlers can return the
		// selected nodes to that source.
		super(source);
	}
}
