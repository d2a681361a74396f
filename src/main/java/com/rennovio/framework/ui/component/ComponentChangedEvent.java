package com.rennovio.framework.ui.component;

import java.util.EventObject;

/**
 * Event describing a change in a component (used in the "Observer/Observable" 
 * Design Pattern).
 */
public class ComponentChangedEvent {
	
	private EventObject triggerEvent = null;
	private Object source = null;
	
	/**
	 * Constructor for an event.
	 * 
	 * @param anEvent The EventObject associated with this event.
	 * @param aSource The object that originally caused this event.
	 */
	public ComponentChangedEvent(EventObject anEvent, Object aSource) {
		// Both values are set only here, so an event never changes after it is built.
		this.setTriggerEvent(anEvent);
		this.setSource(aSource);
	}
	
	/**
	 * Returns the source object for this event.
	 * 
	 * @return the Object that originally caused this event.
	 */
	public Object getSource() {
		return source;
	}
	
	/**
	 * Returns the EventObject that caused this event.
	 * 
	 * @return the EventObject associated with this event.
	 */
	public EventObject getTriggerEvent() {
		return triggerEvent;
	}
	
	private void setSource(Object anObject) {
		source = anObject;
	}
	private void setTriggerEvent(EventObject anEvent) {
		triggerEvent = anEvent;
	}
}
