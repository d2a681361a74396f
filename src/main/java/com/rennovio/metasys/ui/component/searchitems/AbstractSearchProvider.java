package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.framework.ui.component.searchitems.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Base class for all search providers.
 *
 * Defines methods that are common to all search providers.
 * 
 */
public abstract class AbstractSearchProvider implements ISearchProvider {

	/**
	 * True when ref is nodeRef itself (ignoring case), or starts with nodeRef followed by a ':',
	 * '/' or '.' separator.
	 */
	protected static boolean isAtOrUnder(String ref, String nodeRef) {
		return nodeRef.equalsIgnoreCase(ref)
				|| (ref.startsWith(nodeRef) && ":/.".indexOf(ref.charAt(nodeRef.length())) >= 0);
	}
	
	/** List of search results.
	 */
	protected List<SearchResult> searchResults = new ArrayList<SearchResult>();
	/** Search parameters.
	 */
	protected SearchFilter filter;
	
	/**
	 * Null is allowed; fireSearchCompletedEvent then does nothing.
	 */
	private SearchCompletedEventListener listener;
	
	/**
	 * Constructor.
	 * @param filter Search parameters.
	 * @param listener Listener notified when the search completes.
	 */
	public AbstractSearchProvider(SearchFilter filter, SearchCompletedEventListener listener)
	{
		this.filter = filter;
		this.listener = listener;
	}
	
	/* (non-Javadoc)
     * @see com.rennovio.metasys.ui.component.searchitems.ISearchProvider#getSearchResults()
     */
    public List<SearchResult> getSearchResults() {
	    // Returns the live list, not a copy; subclasses may replace the field, so callers holding
	    // an older reference keep the old list.
	    return searchResults;
    }

	/* (non-Javadoc)
     * @see com.rennovio.metasys.ui.component.searchitems.ISearchProvider#setFilter(com.rennovio.metasys.ui.component.searchitems.SearchFilter)
     */
    public void setFilter(SearchFilter filter) {
    	this.filter = filter;
    }

	/* (non-Javadoc)
     * @see com.rennovio.metasys.ui.component.searchitems.ISearchProvider#getFilter()
     */
    public SearchFilter getFilter() {
	    return filter;
    }
    
    /**
     * Fire the SearchComplete event.
     * 
     * @param event The SearchCompletedEvent to fire.
     */
    protected void fireSearchCompletedEvent(SearchCompletedEvent event)
    {
    	// With no listener, completion is silent and the result stays only in getSearchResults().
    	if(listener != null)
    	{
    		listener.seachCompleted(event);
    	}
    }
}
