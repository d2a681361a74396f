/*
 * Event with no payload; handlers get the source object and nothing else.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class NotifyDisplayFrameItemDeletedEvent extends EventObject
{
    public NotifyDisplayFrameItemDeletedEvent(final Object source)
    {
        super(source);
    }
}
