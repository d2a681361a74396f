/*
 * Command trigger event with no payload whose toString shows its class name and source.
 */
package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

public class StopSimulationMenuItemEvent extends CommandTriggerEvent
{
    public StopSimulationMenuItemEvent(Object source)
    {
        super(source);
    }

    @Override
    public String toString()
    {
        // Built by plain string concatenation on each call; nothing is cached.
        return getClass().getName() + "[source=" + source + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
