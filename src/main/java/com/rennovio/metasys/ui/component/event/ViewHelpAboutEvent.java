package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Carries only its source; EventObject rejects a null source with IllegalArgumentException.
 */
public class ViewHelpAboutEvent extends EventObject
{
    /**
     * creates a new ViewHelpAboutEvent
     * @param source the object on which the event occurred  
     */
    public ViewHelpAboutEvent(Object source)
    {
        super(source);
    }
}
