package com.rennovio.framework.ui.component;

import java.util.EventListener;

/**
 * Notified by ActivateableDetachablePanel when its container activates or deactivates.
 */
public interface ActivationListener extends EventListener {

	/**
	 * This method is for containers that need to handle the event
	 * that the view now has the focus.
	 * 
	 */
	public void activate();
	
	/**
	 * This method is for containers that need to handle the event
	 * that the view has lost the focus.
	 * 
	 */
	public void deactivate();
}
