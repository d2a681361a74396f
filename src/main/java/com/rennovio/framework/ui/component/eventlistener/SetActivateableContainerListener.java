/*
 * Listener contract, extending EventListener, whose single method receives a
 * SetActivateableContainerEvent, which carries nothing but its source, from whichever component
 * fires it.
 */
package com.rennovio.framework.ui.component.eventlistener;

import com.rennovio.framework.ui.component.event.SetActivateableContainerEvent;

import java.util.EventListener;

/**
 * @see com.rennovio.framework.ui.component.event.SetActivateableContainerEvent
 *
 */
public interface SetActivateableContainerListener extends EventListener
{
	public void setActivateableContainer(SetActivateableContainerEvent e);

}
