package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ImportSpacesEvent extends EventObject{
    
    /**
     * Standard constructor.
     *
     * @param source object transferred to this event, the source object.
     */
    public ImportSpacesEvent(Object source){
        // Carries no payload; handlers import spaces on type.
        super(source);
    }
}
