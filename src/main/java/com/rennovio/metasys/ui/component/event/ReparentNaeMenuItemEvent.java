/*
 * Command trigger event that carries only its source and whose toString names its class.
 */
package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

public class ReparentNaeMenuItemEvent extends CommandTriggerEvent
{
    public ReparentNaeMenuItemEvent(Object source)
    {
        super(source);
    }

    @Override
    public String toString()
    {
        // Uses getClass().getName(), so a subclass prints its own name.
        return getClass().getName() + "[source=" + source + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
