package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event for the action of a command menu item.
 */
public class CommandMenuItemActionEvent extends EventObject {
	
	/**
	 * Only the source is carried; no other data is stored.
	 */
	public CommandMenuItemActionEvent(Object source) {
		super(source);
	}
}
