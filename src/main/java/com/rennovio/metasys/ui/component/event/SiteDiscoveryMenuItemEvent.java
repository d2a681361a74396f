package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Design&Engineer menu opens Site discovery
 * Operate/Suite menu opens Operator Discovery tool
 * Choose site to download
 */
public class SiteDiscoveryMenuItemEvent extends CommandTriggerEvent
{
    /**
     * One event type serves both menus; the listener, not the event, decides which tool opens.
     */
    public SiteDiscoveryMenuItemEvent(Object source)
    {
        super(source);
    }
}
