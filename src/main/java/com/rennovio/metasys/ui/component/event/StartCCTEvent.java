/*
 * Bare event; listeners see only its class and its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class StartCCTEvent extends EventObject
{
    public StartCCTEvent(final Object source)
    {
        super(source);
    }
}
