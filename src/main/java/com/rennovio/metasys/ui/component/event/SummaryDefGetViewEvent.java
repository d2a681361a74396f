/*
 * Marker event that holds only its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class SummaryDefGetViewEvent extends EventObject
{
    /**
     * Pins the version of the serialized form at 1.
     */
    private static final long serialVersionUID = 1L;

    public SummaryDefGetViewEvent(final Object source)
    {
        super(source);
    }
}
