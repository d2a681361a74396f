/*
 * Bare event with no payload beyond its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class ViewActionQEvent extends EventObject
{
    public ViewActionQEvent(final Object source)
    {
        super(source);
    }
}
