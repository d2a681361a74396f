package com.rennovio.framework.ui.component.xamlgraphic.searchitems;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.searchitems.SearchItemsRequest;
import com.rennovio.framework.ui.component.xamlgraphic.mms.searchitems.SearchItemsResponse;
import com.rennovio.metasys.ui.component.searchitems.ISearchProvider;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Responsibilities include:
 *    - Listen for Inbound {@link Message} requests to search items or to find a parent
 *    - Processing those messages with the delegate
 *     {@link com.rennovio.framework.ui.component.xamlgraphic.searchitems.SearchItemsApp}
 *    - Send the results that the delegate passes back as a reply to the original message
 *
 */
public class SearchItemsEndpoint extends MessageEndpoint implements ISearchResultsReceiver
{
	private static final Logger logger = LogManager.getLogger(SearchItemsEndpoint.class);

	private final SearchItemsApp searchItemsApp;

	public SearchItemsEndpoint(ITransport transport, ExecutorService executorService)
	{
		super(DataServiceTaskID.SEARCH_ITEMS_SERVICE_JAVA.getValue(), transport, executorService);
		searchItemsApp = new SearchItemsApp(this);
	}

	private boolean isSearchItemsRequest(final int messageType)
	{
		return DataServiceMessageType.SEARCH_ITEMS_REQUEST.getValue() == messageType;
	}

	private boolean isSearchParentRequest(final int messageType)
	{
		return DataServiceMessageType.SEARCH_PARENT_REQUEST.getValue() == messageType;
	}

	/**
	 * The payload is decoded the same way for both request types; only the message type chooses
	 * search or parent lookup.
	 */
	private void processSearchItemsRequest(Message msg)
	{
		try
		{
			SearchItemsRequest request = SearchItemsRequest.Encoder.INSTANCE.decode(msg.getPayload());

			if (isSearchItemsRequest(msg.getType()))
			{
				searchItemsApp.requestSearch(msg, request);
			}
			else if (isSearchParentRequest(msg.getType()))
			{
				searchItemsApp.findParent(msg, request);
			}
		}
		catch (BACnetException exception)
		{
			logger.error("Decoding error on SearchItemsRequest." + exception.getStackTrace());
		}
	}

	@Override
	protected void receive(Message msg)
	{
		final int messageType = msg.getType();

		// Any other message type is rejected with an exception rather than ignored.
		if (isSearchItemsRequest(messageType) || isSearchParentRequest(messageType))
		{
			processSearchItemsRequest(msg);
		}
		else
		{
			throw new UnsupportedOperationException("Unexpected message type sent to SearchItemsEndpoint.");
		}
	}

	/**
	 * takes our encoded Message's payload, and sends it out as a reply to the original message
	 *
	 * @param payload the encoded response
	 * @param originalMessage the message being replied to
	 */
	private void sendSearchItemsResponseMessage(final byte[] payload, final Message originalMessage)
	{
		Message searchItemsResponse = originalMessage.createReply(payload);
		try
		{
			transport.send(searchItemsResponse);
		}
		catch (MetasysMessagingException exception)
		{
			// A failed send is only logged; the results are lost and nothing is retried.
			logger.error("Error sending message: " + exception.getStackTrace());
		}
	}

	/**
	 * Can be called once per provider for a single request, and each call sends a separate reply
	 * to the same original message.
	 */
	@Override
	public void receiveSearchResults(SearchCompletedEvent event, Message originalMessage)
	{
		SearchItemsResponse searchItemsResponse = createSearchItemsResponse(event.getSource());
		sendSearchItemsResponseMessage(SearchItemsResponse.Encoder.INSTANCE.encode(searchItemsResponse),
				originalMessage);
	}

	/**
	 * Put all search results in a list of strings with references as the elements.
	 * An error response is created when there are no results.
	 */
	private static SearchItemsResponse createSearchItemsResponse(ISearchProvider provider)
	{
		// The error response is only for a null provider or a null result list; an empty list
		// gives an empty results response.
		if (provider != null && provider.getSearchResults() != null)
		{
			List<String> references = new ArrayList<String>();
			// The raw-list cast assumes every element is a SearchResult; any other element fails
			// with a class cast exception.
			for (SearchResult result : (List<SearchResult>) (List) provider.getSearchResults())
			{
				// Null or empty references are skipped, so the reply can hold fewer entries than
				// there were results.
				if (result.getReference() != null && result.getReference().length() > 0)
				{
					references.add(result.getReference());
				}
			}

			return SearchItemsResponse.createResultsResponse(references);
		}
		else
		{
			return SearchItemsResponse.createErrorResponse(LangStringResources
					.getString("xaml.graphics.searchitems.error"));
		}
	}
}
