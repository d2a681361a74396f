/*
 * Event with no payload that wraps its non-null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class RefreshActivatedViewEvent extends EventObject
{
    public RefreshActivatedViewEvent(final Object source)
    {
        super(source);
    }
}
