package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Carries no data beyond its source; EventObject rejects a null source with
 * IllegalArgumentException.
 */
public class ViewParameterSheetViewerEvent extends EventObject
{
    /**
     * creates a new ViewParameterSheetViewerEvent
     * @param source the object on which the event occurred  
     */
    public ViewParameterSheetViewerEvent(Object source)
    {
        super(source);
    }
}
