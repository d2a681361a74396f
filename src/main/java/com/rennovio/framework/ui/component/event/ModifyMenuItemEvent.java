package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event for the Modify menu item.
 */
public class ModifyMenuItemEvent extends EventObject {
	/**
	 * Fixed serial version UID, so the serialized form of this event stays stable across builds.
	 */
	private static final long serialVersionUID = 2881249255157762016L;
	
	/**
	 * Constructor
	 * 
	 * @param source - The source of the event
	 */
	public ModifyMenuItemEvent(Object source) {
		super(source);
	}
	
	
}
