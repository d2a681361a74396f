/*
 * Listener contract, extending EventListener, whose single method receives a SetSelectionEvent
 * from whichever component fires it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.SetSelectionEvent;

import java.util.EventListener;

/**
 * @see com.rennovio.framework.ui.component.event.SetSelectionEvent
 *
 */
public interface SetSelectionListener extends EventListener 
{
	public void setSelection(SetSelectionEvent e);
}
