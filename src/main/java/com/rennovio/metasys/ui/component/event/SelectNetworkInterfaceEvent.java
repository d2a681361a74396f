/*
 * Marker event; it carries no selection data, only the source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class SelectNetworkInterfaceEvent extends EventObject
{
    public SelectNetworkInterfaceEvent(final Object source)
    {
        super(source);
    }
}
