/*
 * Event with no payload that wraps just its source object.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertXamlGraphicEvent extends EventObject
{
    public InsertXamlGraphicEvent(final Object source)
    {
        super(source);
    }
}
