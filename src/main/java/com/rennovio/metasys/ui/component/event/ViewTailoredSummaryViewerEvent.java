package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Carries no data beyond its source; EventObject rejects a null source with
 * IllegalArgumentException.
 */
public class ViewTailoredSummaryViewerEvent extends EventObject
{
    /**
     * creates a new ViewTailoredSummaryViewerEvent
     * @param source the object on which the event occurred  
     */
    public ViewTailoredSummaryViewerEvent(Object source)
    {
        super(source);
    }
}
