/*
 * Carries nothing beyond its source, so handlers act on the event type alone.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertMetasysServerEvent extends EventObject
{
    public InsertMetasysServerEvent(final Object source)
    {
        super(source);
    }
}
