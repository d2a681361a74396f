package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Carries only its source; EventObject rejects a null source with IllegalArgumentException.
 */
public class ViewHelpGraphicsHelpEvent extends EventObject
{
    /**
     * creates a new ViewHelpGraphicsHelpEvent
     * @param source the object on which the event occurred  
     */
    public ViewHelpGraphicsHelpEvent(Object source)
    {
        super(source);
    }
}
