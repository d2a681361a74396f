package com.rennovio.metasys.ui.component.extensionviewer;

import java.util.EventListener;

/**
 * Called once per completed fetch, whether it succeeded or failed.
 */
public interface TrendViewModelListener extends EventListener {
	
	/**
	 * This method occurs when the view data model changes
	 * @param e The TrendViewModelEvent which describes the event
	 */
	public void trendDataChanged( TrendViewModelEvent e );

}
