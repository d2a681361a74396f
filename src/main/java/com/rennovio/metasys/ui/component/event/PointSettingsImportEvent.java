/*
 * Event with no payload that carries just its non-null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class PointSettingsImportEvent extends EventObject
{
    public PointSettingsImportEvent(final Object source)
    {
        super(source);
    }
}
