/*
 * Lets an object take completed search results together with the message that asked for them, so
 * it can reply to that message.
 */
package com.rennovio.framework.ui.component.xamlgraphic.searchitems;

import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEvent;

public interface ISearchResultsReceiver
{
	void receiveSearchResults(SearchCompletedEvent event, Message originalMessage);
}
