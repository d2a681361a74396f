/*
 * Listener contract whose single method receives a GOVGetViewEvent from whichever component fires
 * it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.GOVGetViewEvent;

import java.util.EventListener;

public interface GOVGetViewListener extends EventListener
{
	/**
	 * @param e a GOVGetViewEvent object
	 */
	public void gOVGetView(GOVGetViewEvent e);
}
