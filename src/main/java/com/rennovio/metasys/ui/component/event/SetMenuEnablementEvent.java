package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event whose source is the list of MenuEnablementDescriptors to apply to the menu bar.
 */
public class SetMenuEnablementEvent extends CommandTriggerEvent
{
    /**
     * The source object is the whole payload; this class adds no other fields.
     */
    public SetMenuEnablementEvent(Object source)
    {
        super(source);
    }
}
