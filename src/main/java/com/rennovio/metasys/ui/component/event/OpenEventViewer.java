package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event fired by the menu item that opens the Event Viewer.
 */
public class OpenEventViewer extends CommandTriggerEvent
{
    /**
     * Adds no fields beyond the source; the class itself names the request.
     */
    public OpenEventViewer(Object source)
    {
        super(source);
    }
}
