package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event requesting the deletion of an object.
 */
public class DeleteObjectEvent extends EventObject {

	/**
	 * Only the source is carried; no other data is stored.
	 */
	public DeleteObjectEvent(Object source) {
		super(source);
	}
}
