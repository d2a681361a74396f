package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event asking the display frame for a single panel layout.
 */
public class SetSinglePanelEvent extends CommandTriggerEvent
{
    /**
     * Carries only its source; the single panel request is the type itself.
     */
    public SetSinglePanelEvent(Object source)
    {
        super(source);
    }
}
