package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.DisplayPanelMaximizeEvent;

import java.util.EventListener;

/**
 * Receives maximize events for a display panel; part of the standard listener pattern.
 */
public interface DisplayPanelMaximizeListener extends EventListener 
{
	/** Invoked when a display panel is maximized.
	 * @param e the maximize event
	 */
	public void displayPanelMaximize(DisplayPanelMaximizeEvent e);
}
