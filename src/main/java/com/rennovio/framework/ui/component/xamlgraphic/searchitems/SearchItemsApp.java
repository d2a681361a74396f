/*
 * Serves item searches and parent lookups for a receiver given at construction. requestSearch
 * builds a SearchFilter from the decoded request and gets providers from SearchProviderFactory. It
 * swaps any NavTreeCacheSearchProvider whose filter excludes child objects for a
 * NavTreeCacheGetItemsProvider, then runs each provider. Each provider reports through its own
 * CustomSearchCompletedEventListener, which passes the event and the original message to the
 * receiver. findParent walks up the item's references and hands its answer to the same receiver,
 * wrapped in a ParentSearchProvider.
 */
package com.rennovio.framework.ui.component.xamlgraphic.searchitems;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.xamlgraphic.mms.searchitems.SearchItemsRequest;
import com.rennovio.metasys.ui.component.searchitems.ISearchProvider;
import com.rennovio.metasys.ui.component.searchitems.NavTreeCacheGetItemsProvider;
import com.rennovio.metasys.ui.component.searchitems.NavTreeCacheSearchProvider;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEvent;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEventListener;
import com.rennovio.metasys.ui.component.searchitems.SearchFilter;
import com.rennovio.metasys.ui.component.searchitems.SearchProviderFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * App that relays a request to the search providers and returns the results
 */
public class SearchItemsApp
{
	/**
	 * Gets both the search completions relayed by CustomSearchCompletedEventListener and the
	 * direct call from findParent.
	 */
	private ISearchResultsReceiver searchResultsReceiver;

	public SearchItemsApp(ISearchResultsReceiver searchResultsReceiver)
	{
		this.searchResultsReceiver = searchResultsReceiver;
	}

	/**
	 * Copies the request's fields into a filter with a single search root built from the item
	 * reference. A request with no class ids uses the constructor that ends in a true flag instead
	 * of the class-id list.
	 */
	private SearchFilter createSearchFilter(SearchItemsRequest searchRequest)
	{
		SearchFilter filter;
		String rootReference = searchRequest.getitemReference();
		String searchString = searchRequest.getName();
		int maxNumberOfResults = searchRequest.getMaxItems();
		List<Integer> classFilter = searchRequest.getClassIdFilter();
		// get child objects of Field Bus folders and Devices (if device selected)
		boolean includeChildObjects = searchRequest.getIncludeChildObjects();
		// Passed as false to both filter constructors below.
		boolean byName = false;

		List<NavNode> searchRoots = new ArrayList<NavNode>();
		searchRoots.add(new DefaultNavNodeModel(rootReference));
		// getClassIdFilter must not return null here, or isEmpty throws.
		if (classFilter.isEmpty())
		{
			filter = new SearchFilter(searchString, includeChildObjects, byName, searchRoots, maxNumberOfResults, true);
		}
		else
		{
			filter = new SearchFilter(searchString, includeChildObjects, byName, searchRoots, maxNumberOfResults,
					classFilter);
		}
		return filter;
	}

	/**
	 * request search items
	 *
	 * @param originalMessage the message the results are replied to
	 * @param searchRequest the decoded search request
	 */
	public void requestSearch(Message originalMessage, SearchItemsRequest searchRequest)
	{
		SearchFilter filter = createSearchFilter(searchRequest);
		List<ISearchProvider> searchProviders = SearchProviderFactory.createSearchProviders(filter,
				new CustomSearchCompletedEventListener(originalMessage));

		/*
		 * TODO:this shouldn't be necessary - the search providers should get all non-recursive children
		 * the nav tree cache search provider won't return objects of field bus folders and devices
		 * the nav tree cache get items provider will
		 */
		for (ISearchProvider provider : new ArrayList<ISearchProvider>(searchProviders))
		{
			// The loop iterates a copy, so removing from and adding to searchProviders inside it
			// is allowed. Only NavTreeCacheSearchProvider instances whose filter excludes child
			// objects are replaced.
			if (provider instanceof NavTreeCacheSearchProvider)
			{
				SearchFilter providerFilter = provider.getFilter();
				if (!providerFilter.getIncludeChildObjects())
				{
					// The replacement reuses the same filter and gets its own listener bound to
					// the original message. The removed provider is never run.
					NavTreeCacheGetItemsProvider searchProvider = new NavTreeCacheGetItemsProvider(providerFilter,
							new CustomSearchCompletedEventListener(originalMessage));
					searchProviders.remove(provider);
					searchProviders.add(searchProvider);
				}
			}
		}

		// Runs only after all swaps are done. Results arrive through the listeners, not through a
		// return value.
		for (ISearchProvider provider : searchProviders)
		{
			provider.run();
		}
	}

	/**
	 * Answers a parent request with the nearest ancestor whose nav view class id is in the
	 * request's class filter, or with no reference at all.
	 */
	public void findParent(Message originalMessage, SearchItemsRequest searchRequest)
	{
		// Starts at the direct parent. If its nav view lookup gives null, the loop below is
		// skipped and no parent is returned.
		String reference = FullyQualifiedReference.getParent(searchRequest.getitemReference());
		Node parentNode = WizardUtil.getNavView(reference);
		//only accept a parent that is of an acceptable class
		while (parentNode != null && !searchRequest.getClassIdFilter().contains(parentNode.getClassId()))
		{
			// Cleared first so that every break below leaves no parent, for example when a
			// reference fails to parse or names a site or site director device.
			parentNode = null;
			reference = FullyQualifiedReference.getParent(reference);
			FullyQualifiedReference frefObject;
			try
			{
				frefObject = FullyQualifiedReference.parse(reference);
			}
			catch (FullyQualifiedReferenceFormatException e)
			{
				break;
			}
			if (frefObject.isSiteDirectorDevice() || frefObject.isSite())
			{
				break;
			}
			// A null or empty reference ends the walk with no node. Example: if the direct parent
			// is rejected and the grandparent is accepted, the loop makes one pass and the
			// grandparent's reference is returned.
			parentNode = reference == null || reference.isEmpty() ? null : WizardUtil.getNavView(reference);
		}

		String parentRef = null;
		if (parentNode != null)
		{
			parentRef = parentNode.getReference();
		}

		// The receiver is called on this thread before findParent returns.
		SearchCompletedEvent event = new SearchCompletedEvent(new ParentSearchProvider(parentRef));
		searchResultsReceiver.receiveSearchResults(event, originalMessage);
	}

	/**
	 * Binds the request message to a provider's completion, so each reply goes to the message that
	 * started that search.
	 */
	public class CustomSearchCompletedEventListener implements SearchCompletedEventListener
	{
		private final Message originalMessage;

		public CustomSearchCompletedEventListener(Message originalMessage)
		{
			this.originalMessage = originalMessage;
		}

		public void seachCompleted(SearchCompletedEvent event)
		{
			searchResultsReceiver.receiveSearchResults(event, originalMessage);
		}
	}

	/**
	 * Exists only to carry findParent's answer inside a SearchCompletedEvent. run and setFilter do
	 * nothing, and getFilter gives null.
	 */
	private class ParentSearchProvider implements ISearchProvider
	{
		private String parentReference;

		public ParentSearchProvider(String parentReference)
		{
			this.parentReference = parentReference;
		}

		@Override
		public void run()
		{
		}

		public void setFilter(SearchFilter filter)
		{
		}

		@Override
		public SearchFilter getFilter()
		{
			return null;
		}

		@Override
		public List<SearchResult> getSearchResults()
		{
			List<SearchResult> results = new ArrayList<SearchResult>();
			// A missing parent yields an empty list rather than null, so SearchItemsEndpoint
			// replies with an empty results response instead of its error response.
			if (parentReference != null && !parentReference.isEmpty())
			{
				// Only the reference is set; the other five fields stay null.
				results.add(new SearchResult(parentReference, null, null, null, null, null));
			}
			return results;
		}
	}
}
