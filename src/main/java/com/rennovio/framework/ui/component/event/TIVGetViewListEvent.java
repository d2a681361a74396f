package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * TIVGet View List event; carries only its source.
 */
public class TIVGetViewListEvent extends EventObject {

	/**
	 * @param source - the source of the event
	 */
	public TIVGetViewListEvent(Object source) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
	}
}
