/*
 * Event with no payload; handlers receive just its non-null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class StartN2DeviceLoaderEvent extends EventObject
{
    public StartN2DeviceLoaderEvent(final Object source)
    {
        super(source);
    }
}
