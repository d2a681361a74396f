/*
 * Listener contract, extending EventListener, whose single method receives a PASetModelEvent from
 * whichever component fires it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.PASetModelEvent;

import java.util.EventListener;

/**
 * @see com.rennovio.framework.ui.component.event.PASetModelEvent
 *
 */
public interface PASetModelListener extends EventListener 
{
	public void pASetModel(PASetModelEvent e);
}
