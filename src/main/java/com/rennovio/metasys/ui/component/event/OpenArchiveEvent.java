/*
 * Marker event with only a non-null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class OpenArchiveEvent extends EventObject
{
    public OpenArchiveEvent(final Object source)
    {
        super(source);
    }
}
