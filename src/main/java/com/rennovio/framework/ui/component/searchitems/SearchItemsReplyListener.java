package com.rennovio.framework.ui.component.searchitems;

import java.util.EventListener;
import java.util.List;

/**
 * Interface to listen for reply to searchItems.
 */
public interface SearchItemsReplyListener extends EventListener {
	
	/**
	 * Notifies the requesting class with the searchReply.  
	 * @param aSearchReply - reply data in list format.
	 */
	public void searchReply(List<SearchResult> aSearchReply);

}
