package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event to update error icon 
 * 
 * 
 */
public class UpdateErrorStatusEvent extends EventObject {
	
    /**
     * Event to update error icon
     * @param source - source of the event
     */
    public UpdateErrorStatusEvent(Object source) {
        // Carries only its source; the listener reads the error state from elsewhere.
        super(source);
    }
}
