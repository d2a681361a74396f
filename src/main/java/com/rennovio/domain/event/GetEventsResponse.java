/*
 * Carries the event list of a reply as a business object; the list is null until set and is held
 * by reference.
 */
package com.rennovio.domain.event;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;

/**
 * The events returned by a get-events request.
 */
public class GetEventsResponse extends AbstractBusinessObject {
	private List<Event> events;

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}
}
