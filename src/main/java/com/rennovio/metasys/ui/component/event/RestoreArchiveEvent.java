/*
 * Event whose only state is its non-null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class RestoreArchiveEvent extends EventObject
{
    public RestoreArchiveEvent(final Object source)
    {
        super(source);
    }
}
