package com.rennovio.metasys.ui.component.dllr.view.profiles;

import java.util.EventObject;

/**
 * A ViewChangeEvent is similar to a DirectableComponentChangeEvent.
 * There are instances where we need a specific event that includes
 * and indication that this view should be refreshed.  Other events
 * can be triggered based on having the primary DirectableComponentChanger
 * line up the change events.
 * 
 */
@SuppressWarnings("serial")
public class ViewChangeEvent extends EventObject {
	/**
	 * Values are compared with a switch in ProfilesView.fireViewChangeEvent; any other value makes
	 * that method throw IllegalArgumentException.
	 */
	public static final int CLEAN_EVENT = 1;
	public static final int REFRESH_EVENT = 0;
	/**
	 * -1 marks an unset type, but the constructor always overwrites it.
	 */
	private int eventType = -1;
	

	/**
	 * Create an event by specifying the eventType.
	 * 
	 * @param source	source of the event.
	 * @param eventType	event type.
	 */
	public ViewChangeEvent(Object source,int eventType) {
		super(source);
		this.eventType = eventType;
	}

	/**
	 * Get the type of this event.
	 * 
	 * @return event type.
	 */
	public int getEventType() {
		return eventType;
	}

}
