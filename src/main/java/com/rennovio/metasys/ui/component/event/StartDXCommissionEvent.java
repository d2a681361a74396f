/*
 * Event with no payload that holds just its raising object.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class StartDXCommissionEvent extends EventObject
{
    public StartDXCommissionEvent(final Object source)
    {
        super(source);
    }
}
