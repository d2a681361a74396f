/*
 * Builds the list of search providers for one search. The filter's locations are copied and split
 * into user-defined view nodes and all others. Each non-empty group gets its own filter, made by
 * SearchFilter.createFilter from that group and the original filter. The non-user group goes to an
 * MVE provider when the filter asks for MVE, otherwise to a nav-tree cache provider. The
 * user-defined group goes to a UserViewSearchProvider, and the list holds zero, one or two
 * providers, system group first.
 */
package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This factory creates the appropriate provider depending on the given search filter.
 * 
 */
public class SearchProviderFactory {
	private static final Logger logger = LogManager.getLogger(SearchProviderFactory.class);

	private SearchProviderFactory() {
	}	

	public static List<ISearchProvider> createSearchProviders(SearchFilter filter, SearchCompletedEventListener searchListener) {
		List<ISearchProvider> providers = new ArrayList<ISearchProvider>();
		// Copied with the ArrayList constructor because split removes entries from this list, so
		// the filter's own list is left as it was.
		List<NavNode> searchLocations = new ArrayList<NavNode>(filter.getSearchLocations());
		List<NavNode> userViewLocations = new ArrayList<NavNode>();
		
		// After this call searchLocations holds only the nodes that are not user-defined, and
		// userViewLocations holds the rest.
		split (searchLocations, userViewLocations);
		
		if (searchLocations.size() > 0) {
			SearchFilter navTreeFilter = SearchFilter.createFilter(searchLocations, filter);

			if(filter.getUseMVE()) {
				ISearchProvider provider = createMVESearchProvider(navTreeFilter, searchListener);
				if (provider != null) {
					providers.add(provider);
				}
			} else {
				ISearchProvider provider = createNavTreeCacheSearchProvider(navTreeFilter, searchListener);
				if (provider != null) {
					providers.add(provider);
				}
			}
		}
		
		if (userViewLocations.size() > 0) {
			ISearchProvider provider = createUserViewSearchProvider(SearchFilter.createFilter(userViewLocations, filter), searchListener);
			if (provider != null) {
				providers.add(provider);
			}
		}
		
		return providers;
	}

	// split the navnode into two sets, userDefine view versus the system view;
	// this is required because the behavior to search for a user defined view is different.
	private static void split (List<NavNode> source, List<NavNode> userView) {
		// The iterator's remove drops nodes from source while walking it without a
		// ConcurrentModificationException. The view type test ignores case.
		Iterator iter= source.iterator();
		while (iter.hasNext()) {
			NavNode node = (NavNode) iter.next();
			if (node.getViewType().equalsIgnoreCase("UserDefined") ) {
				userView.add(node);
				iter.remove();
			}
		}
	}
	
	private static ISearchProvider createNavTreeCacheSearchProvider(SearchFilter navTreeFilter, SearchCompletedEventListener searchListener) {
		return new NavTreeCacheSearchProvider(navTreeFilter, searchListener);
	}
	
	private static ISearchProvider createUserViewSearchProvider(SearchFilter navTreeFilter, SearchCompletedEventListener searchListener) {
		NavTreeCacheSearchProvider cacheProvider = new NavTreeCacheSearchProvider(null, null);
		return new UserViewSearchProvider(navTreeFilter, cacheProvider, searchListener);
	}
	
	private static ISearchProvider createMVESearchProvider(SearchFilter navTreeFilter, SearchCompletedEventListener searchListener) {
		// The MVE and user view providers each wrap a fresh cache provider built with no filter or
		// listener. Its filter is set later by the wrapping provider.
		NavTreeCacheSearchProvider cacheProvider = new NavTreeCacheSearchProvider(null, null);
		return new MVESearchProvider(navTreeFilter, cacheProvider, searchListener);
	}
	
}
