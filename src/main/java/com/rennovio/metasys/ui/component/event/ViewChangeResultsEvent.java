/*
 * Marker event that holds only its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ViewChangeResultsEvent extends EventObject
{
    /**
     * An explicit UID keeps the version of the serialized form fixed.
     */
    private static final long serialVersionUID = 6459291684610343127L;

    public ViewChangeResultsEvent(final Object source)
    {
        super(source);
    }
}
