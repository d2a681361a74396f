package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event fired by the Print Preview menu item.
 */
public class PrintPreviewMenuItemEvent extends CommandTriggerEvent
{
    /**
     * No payload besides the source object handed to the superclass.
     */
    public PrintPreviewMenuItemEvent(Object source)
    {
        super(source);
    }
}
