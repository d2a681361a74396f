package com.rennovio.metasys.ui.component.searchitems;

import java.util.EventListener;

/** Search Provider search completed event listener.
 * 
 * Implementers of this interface are notified when the ISearchProvider completes executing a search
 * or the searching thread is interrupted.
 */
public interface SearchCompletedEventListener extends EventListener {
	
	/**
	 * Search notification.
	 * @param event The event detailing the search results.
	 */
	public void seachCompleted(SearchCompletedEvent event);
}
