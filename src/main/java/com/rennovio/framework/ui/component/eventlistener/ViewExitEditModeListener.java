package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;

import java.util.EventListener;

/**
 * Called when a view asks to leave edit mode.
 */
public interface ViewExitEditModeListener extends EventListener 
{
	/**
	 * Invokes ViewExitEditMode
	 * @param e an object of ViewExitEditModeEvent
	 */
	public void viewExitEditMode(ViewExitEditModeEvent e);

}
