/*
 * Listener contract, extending EventListener, whose single method receives a GOVGetConfigViewEvent
 * from whichever component fires it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.GOVGetConfigViewEvent;

import java.util.EventListener;

public interface GOVGetConfigViewListener extends EventListener
{
	/**
	 * @param e a GOVGetConfigViewEvent object
	 */
	public void gOVGetConfigView(GOVGetConfigViewEvent e);
}
