package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * View Extension Create View event; carries only its source.
 */
public class ViewExtensionCreateView extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public ViewExtensionCreateView(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
