package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event whose source is the list of MenuEnablementDescriptors whose visibility is applied to the menu bar.
 */
public class SetMenuVisibleEvent extends CommandTriggerEvent
{
    /**
     * The source object is the whole payload; this class adds no other fields here.
     */
    public SetMenuVisibleEvent(Object source)
    {
        super(source);
    }
}
