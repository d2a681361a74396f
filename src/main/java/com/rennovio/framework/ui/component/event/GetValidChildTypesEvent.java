package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event requesting the valid child types of an object.
 */
public class GetValidChildTypesEvent extends EventObject {

	/**
	 * Only the source is carried; no other data is stored.
	 */
	public GetValidChildTypesEvent(Object source) {
		super(source);
	}
}
