/*
 * Listener contract whose single method receives a DisplayPanelViewerDropEvent from whichever
 * component fires it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.DisplayPanelViewerDropEvent;

import java.util.EventListener;

public interface DisplayPanelViewerDropListener extends EventListener 
{
    public void displayPanelViewerDrop(DisplayPanelViewerDropEvent e);
}
