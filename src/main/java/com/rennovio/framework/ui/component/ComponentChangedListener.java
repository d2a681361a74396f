package com.rennovio.framework.ui.component;

import java.util.EventListener;

/**
 * An Observer interface notified of changes in related components.
 */
public interface ComponentChangedListener extends EventListener {
	
	/**
	 * Tells this component that a change has occurred in a related component. 
	 * @param anEvent The ComponentChangedEvent to be processed.
	 * 
	 * @throws ComponentException to indicate any problem in getting back to the caller
	 */
	public void componentChanged(ComponentChangedEvent anEvent)
			throws ComponentException;
}
