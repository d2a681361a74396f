package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event fired by the Page Setup menu item.
 */
public class PageSetupMenuItemEvent extends CommandTriggerEvent
{
    /**
     * Only the source is recorded; nothing else travels with this event.
     */
    public PageSetupMenuItemEvent(Object source)
    {
        super(source);
    }
}
