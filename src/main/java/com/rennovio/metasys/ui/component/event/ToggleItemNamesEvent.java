/*
 * Command trigger event with no payload; its type alone tells handlers what to do.
 */
package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

public class ToggleItemNamesEvent extends CommandTriggerEvent
{
    public ToggleItemNamesEvent(final Object source)
    {
        super(source);
    }

}
