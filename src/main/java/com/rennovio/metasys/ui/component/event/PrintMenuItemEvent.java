package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event fired by the Print menu item.
 */
public class PrintMenuItemEvent extends CommandTriggerEvent
{
    /**
     * Holds just the source; the class adds no fields or settings.
     */
    public PrintMenuItemEvent(Object source)
    {
        super(source);
    }
}
