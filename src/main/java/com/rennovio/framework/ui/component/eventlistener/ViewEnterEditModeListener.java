package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;

import java.util.EventListener;

/**
 * Called when a view asks to switch into edit mode.
 */
public interface ViewEnterEditModeListener extends EventListener 
{
	/**
	 * Invokes ViewEnterEditMode
	 * @param e event to enter editMode
	 */
	public void viewEnterEditMode(ViewEnterEditModeEvent e);
}
