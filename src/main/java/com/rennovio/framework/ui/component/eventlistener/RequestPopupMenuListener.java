/*
 * Listener contract whose single method receives a RequestPopupMenuEvent from the component firing
 * it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;

import java.util.EventListener;

public interface RequestPopupMenuListener extends EventListener 
{
	public void requestPopupMenu(RequestPopupMenuEvent e);
}
