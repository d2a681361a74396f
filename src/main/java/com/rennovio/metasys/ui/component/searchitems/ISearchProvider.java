package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.framework.ui.component.searchitems.SearchResult;

import java.util.List;

/**
 * Interface that the Global Search view uses to interact with search providers. 
 */
public interface ISearchProvider extends Runnable {
	
	/**
	 * Sets the search criteria.
	 * @param filter The search criteria.
	 */
	public void setFilter(SearchFilter filter);
	
	/**
	 * Gets the search criteria.
	 * @return The search criteria.
	 */
	public SearchFilter getFilter();

	/**
	 * Retrieves the SearchResults.
	 * @return A list of SearchResult objects with their location populated.
	 */
	public List<SearchResult> getSearchResults();

}
