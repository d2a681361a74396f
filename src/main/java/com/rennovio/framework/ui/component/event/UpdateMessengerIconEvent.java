package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event to update Messenger Icon
 * 
 * 
 */
public class UpdateMessengerIconEvent extends EventObject {
	
    /**
     * 
     * @param source - source of the event
     */
    public UpdateMessengerIconEvent(Object source) {
        // Carries only its source; the listener decides how the icon should change.
        super(source);
    }
}
