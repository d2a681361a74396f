/*
 * Marker event; only its source reaches the listener.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class PointSettingsExportEvent extends EventObject
{
    public PointSettingsExportEvent(final Object source)
    {
        super(source);
    }
}
