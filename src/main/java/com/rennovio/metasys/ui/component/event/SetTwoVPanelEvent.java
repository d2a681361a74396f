package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event asking the display frame for two panels split vertically.
 */
public class SetTwoVPanelEvent extends CommandTriggerEvent
{
    /**
     * Carries only its source; two vertical panels are implied by the type.
     */
    public SetTwoVPanelEvent(Object source)
    {
        super(source);
    }
}
