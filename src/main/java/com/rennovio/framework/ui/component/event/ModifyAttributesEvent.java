package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event for modifying attributes.
 */
public class ModifyAttributesEvent extends EventObject {
	/**
	 * Fixed serial version UID, so the serialized form of this event stays stable across builds.
	 */
	private static final long serialVersionUID = -7840696174148259416L;
	
	/**
	 * Constructor
	 * 
	 * @param source - The source of the event
	 */
	public ModifyAttributesEvent(Object source) {
		super(source);
	}
	
	
}
