package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event asking the display frame for three panels split vertically.
 */
public class SetThreeVPanelEvent extends CommandTriggerEvent
{
    /**
     * Only the source is kept; the vertical split comes from the type alone.
     */
    public SetThreeVPanelEvent(Object source)
    {
        super(source);
    }
}
