package com.rennovio.metasys.ui.component.dllr.view.profiles;

import java.util.EventListener;

/**
 * Defines a listener specific for this views container to coordinate
 * a view refresh.
 * 
 */
public interface ViewChangeListener extends EventListener {

	/**
	 * Called when a view should clean up.
	 * 
	 * @param event	the clean up event that staed this action.
	 */
	public void performViewCleanUp(ViewChangeEvent event);
	
	/**
	 * Called when a view should refresh.
	 *  
	 * @param event the event that starts this action.
	 */
	public void performViewRefresh(ViewChangeEvent event);
}
