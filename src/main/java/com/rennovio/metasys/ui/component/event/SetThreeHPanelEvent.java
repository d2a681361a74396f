package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event asking the display frame for three panels split horizontally.
 */
public class SetThreeHPanelEvent extends CommandTriggerEvent
{
    /**
     * Only the source is kept; the split direction comes from the type alone.
     */
    public SetThreeHPanelEvent(Object source)
    {
        super(source);
    }
}
