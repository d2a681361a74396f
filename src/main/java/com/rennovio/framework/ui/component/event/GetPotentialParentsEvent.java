package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event requesting the potential parents of an object.
 */
public class GetPotentialParentsEvent extends EventObject {

	/**
	 * Only the source is carried; no other data is stored.
	 */
	public GetPotentialParentsEvent(Object source) {
		super(source);
	}
}
