/*
 * Carries only the source passed to EventObject.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class OpenObjListEvent extends EventObject
{
    public OpenObjListEvent(final Object source)
    {
        super(source);
    }
}
