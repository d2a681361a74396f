/*
 * Listener contract whose single method receives a DisplayPanelRestoreEvent from whichever
 * component fires it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.DisplayPanelRestoreEvent;

import java.util.EventListener;

public interface DisplayPanelRestoreListener extends EventListener
{
    public void displayPanelRestore(DisplayPanelRestoreEvent e);
	
}
