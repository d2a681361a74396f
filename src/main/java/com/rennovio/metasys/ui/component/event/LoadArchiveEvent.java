/*
 * Marker event that carries its source and no other data.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class LoadArchiveEvent extends EventObject
{
    public LoadArchiveEvent(final Object source)
    {
        super(source);
    }
}
