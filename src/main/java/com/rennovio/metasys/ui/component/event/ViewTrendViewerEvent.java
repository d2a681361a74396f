package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Carries only its source; EventObject rejects a null source with IllegalArgumentException.
 */
public class ViewTrendViewerEvent extends EventObject
{
    /**
     * creates a new ViewTrendViewerEvent
     * @param source the object on which the event occurred  
     */
    public ViewTrendViewerEvent(Object source)
    {
        super(source);
    }
}
