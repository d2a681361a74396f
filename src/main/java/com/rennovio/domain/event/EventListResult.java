package com.rennovio.domain.event;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;
import java.util.Vector;

/**
 * 
 * Event list result
 *
 */
public class EventListResult extends AbstractBusinessObject{
	
    private Vector<Object> eventList = new Vector<Object>();

    /**
     * 	Set the eventList object.
     *  @param c the event list
     */
    public void setEventList(Collection<?> c){
	// Copies into a new Vector so later changes to the caller's collection are not seen here; a
	// null collection throws NullPointerException.
	eventList = new Vector<Object>( c );
    }
    /**
     * 	Returns the object representation of eventList.
     *  @return the event list
     */
    public Collection<Object> getEventList(){
	// Returns the internal vector itself, so callers can modify this result's contents.
	return eventList;
    }
}
