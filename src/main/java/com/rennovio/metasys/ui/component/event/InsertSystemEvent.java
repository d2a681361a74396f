/*
 * Event with no fields of its own, just a source that must not be null.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertSystemEvent extends EventObject
{
    public InsertSystemEvent(final Object source)
    {
        super(source);
    }
}
