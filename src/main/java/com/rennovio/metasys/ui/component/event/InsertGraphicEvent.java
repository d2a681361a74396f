/*
 * Event with no data of its own; listeners see only its class and its non-null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertGraphicEvent extends EventObject
{
    public InsertGraphicEvent(final Object source)
    {
        super(source);
    }
}
