/*
 * Marker event with only its source, and a separate class from RefreshActivatedViewEvent.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class RefreshActivatedViewerEvent extends EventObject
{
    public RefreshActivatedViewerEvent(final Object source)
    {
        super(source);
    }
}
