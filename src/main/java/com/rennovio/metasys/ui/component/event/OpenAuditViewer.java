package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event fired by the menu item that opens the Audit Viewer.
 */
public class OpenAuditViewer extends CommandTriggerEvent
{
    /**
     * Carries no data of its own; only the type and source distinguish it.
     */
    public OpenAuditViewer(Object source)
    {
        super(source);
    }
}
