package com.rennovio.metasys.ui.component.searchitems;

import java.util.EventObject;

/** Search Provider search completed event.
 * 
 * This event is fired when the ISearchProvider completes executing a search
 * or the searching thread is interrupted.
 */
public class SearchCompletedEvent extends EventObject {

	/**
     * Constructor.
     * @param source The source of the event.
     */
    public SearchCompletedEvent(ISearchProvider source) {
	    super(source);
    }

    /* (non-Javadoc)
     * @see java.util.EventObject#getSource()
     */
    public ISearchProvider getSource() {
	    // The cast holds because the only constructor accepts only an ISearchProvider.
	    return (ISearchProvider)source;
    }
}
