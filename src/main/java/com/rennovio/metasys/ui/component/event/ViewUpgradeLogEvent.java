package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Carries only its source; EventObject rejects a null source with IllegalArgumentException.
 */
public class ViewUpgradeLogEvent extends EventObject
{
    /**
     * creates a new ViewUpgradeLogEvent
     * @param source the object on which the event occurred  
     */
    public ViewUpgradeLogEvent(Object source)
    {
        super(source);
    }
}
