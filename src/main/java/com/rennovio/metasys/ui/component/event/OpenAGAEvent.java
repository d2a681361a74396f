/*
 * Bare event that holds just its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class OpenAGAEvent extends EventObject
{
    public OpenAGAEvent(final Object source)
    {
        super(source);
    }
}
