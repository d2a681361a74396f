/*
 * Marker event that holds the raising object only.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class SaveObjListEvent extends EventObject
{
    public SaveObjListEvent(final Object source)
    {
        super(source);
    }
}
