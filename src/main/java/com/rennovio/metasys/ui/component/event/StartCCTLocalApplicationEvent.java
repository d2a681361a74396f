/*
 * Event with no payload beyond its non-null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class StartCCTLocalApplicationEvent extends EventObject
{
    public StartCCTLocalApplicationEvent(final Object source)
    {
        super(source);
    }
}
