package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * 
 * Engineering navigation tree expand node event class.
 */
public class EngNavTreeViewExpandNodeEvent extends CommandTriggerEvent {

	/**
	 * Standard constructor.
	 * @param source Object associated with this event, this will be used to determine which node
	 * to expand within the tree.
	 */
	public EngNavTreeViewExpandNodeEvent(Object source) {
		// The source doubles as the data naming which tree node to expand, so it must identify a
		// node.
		super(source);
		
	}

}
