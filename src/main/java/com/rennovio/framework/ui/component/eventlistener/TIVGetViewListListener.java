/*
 * Listener contract whose single method receives a TIVGetViewListEvent from whichever component
 * fires it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.TIVGetViewListEvent;

import java.util.EventListener;

public interface TIVGetViewListListener extends EventListener 
{
	/**
	 * @param e an TIVGetViewListEvent
	 */
	public void tIVGetViewList(TIVGetViewListEvent e);
}
