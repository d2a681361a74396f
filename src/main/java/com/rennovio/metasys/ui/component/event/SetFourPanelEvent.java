package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event asking the display frame for a four panel layout.
 */
public class SetFourPanelEvent extends CommandTriggerEvent
{
    /**
     * The class adds no fields; the layout asked for is the type itself.
     */
    public SetFourPanelEvent(Object source)
    {
        super(source);
    }
}
