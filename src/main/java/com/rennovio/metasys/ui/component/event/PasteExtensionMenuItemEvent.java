package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Import a model object from clipboard
 */
public class PasteExtensionMenuItemEvent extends CommandTriggerEvent
{
    /**
     * A CommandTriggerEvent, so it goes through the command framework rather than a plain
     * EventObject listener.
     */
    public PasteExtensionMenuItemEvent(Object source)
    {
        super(source);
    }
}
