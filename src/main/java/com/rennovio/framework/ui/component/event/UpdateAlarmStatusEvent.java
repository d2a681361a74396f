package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event to update active status of alarms
 * 
 *
 */
public class UpdateAlarmStatusEvent extends EventObject {
	
    /**
     * 
     * @param source - source of the event
     */
    public UpdateAlarmStatusEvent(Object source) {
        // Carries no alarm data; listeners must fetch the current status themselves.
        super(source);
    }
}
