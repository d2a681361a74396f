/*
 * Command trigger event with no payload and a readable toString.
 */
package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

public class RenameMenuItemEvent extends CommandTriggerEvent
{
    public RenameMenuItemEvent(Object source)
    {
        super(source);
    }

    @Override
    public String toString()
    {
        // For a source that prints as item, this yields the full class name followed by
        // [source=item].
        return getClass().getName() + "[source=" + source + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
