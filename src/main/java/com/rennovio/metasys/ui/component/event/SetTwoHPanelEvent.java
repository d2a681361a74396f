package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event asking the display frame for two panels split horizontally.
 */
public class SetTwoHPanelEvent extends CommandTriggerEvent
{
    /**
     * Carries only its source; two horizontal panels are implied by the type.
     */
    public SetTwoHPanelEvent(Object source)
    {
        super(source);
    }
}
