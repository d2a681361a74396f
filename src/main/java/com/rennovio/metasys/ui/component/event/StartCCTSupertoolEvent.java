/*
 * Marker event that carries only its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class StartCCTSupertoolEvent extends EventObject
{
    public StartCCTSupertoolEvent(final Object source)
    {
        super(source);
    }
}
