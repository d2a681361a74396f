package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * This class implements the SetActivateableContainer event.  
 *
 */
public class SetActivateableContainerEvent extends EventObject {
        
    /**
     * 
     * @param source - The source of the event
     */
    public SetActivateableContainerEvent(Object source) {
        // The event carries only its source; listeners get no other data from it.
        super(source);
    }

}
