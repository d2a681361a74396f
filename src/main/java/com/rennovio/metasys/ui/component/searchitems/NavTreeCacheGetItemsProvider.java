/*
 * Runs a class-ID item request against the references of every search location and blocks the
 * calling thread until the reply arrives. run turns each filter class ID into an attribute/value
 * pair, hands hosts and pairs to the shared transport with this object as reply listener, then
 * waits on lock while waiting is true. searchReply is called by the transport. It narrows the
 * reply by name pattern and class ID, stores it in searchResults, fires the completed event and
 * clears waiting to release run. waiting starts true and is only ever cleared, so each instance
 * serves one search.
 */
package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.framework.ui.component.searchitems.SearchItemsReplyListener;
import com.rennovio.framework.ui.component.searchitems.SearchItemsTransport;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.mms.AttributeIdValuePair;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Default implementation of ISearchProvider.  This provider gets search items from multiple host devices.
 *
 * @see ISearchProvider
 */
public class NavTreeCacheGetItemsProvider extends AbstractSearchProvider implements SearchItemsReplyListener {

    /*
     * Attribute ID used to request items by class ID.
     */
    private static final int CLASS_ID_ATTR = 50012;

    private final Object lock = new Object();
    private boolean waiting = true;

    private static final Logger logger = LogManager.getLogger(NavTreeCacheGetItemsProvider.class);

    public NavTreeCacheGetItemsProvider(SearchFilter filter, SearchCompletedEventListener listener) {
        super(filter, listener);
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        List<String> hosts = new ArrayList<String>();

        for (NavNode node : filter.getSearchLocations()) {
            hosts.add(node.getReference());
        }

        if (filter.getClassIDs() != null) {
            List<AttributeIdValuePair> classIDs = new ArrayList<AttributeIdValuePair>();
            for (Integer classID : filter.getClassIDs()) {
                classIDs.add(new AttributeIdValuePair(CLASS_ID_ATTR, BACnetValue.fromUnsigned(classID)));
            }

            SearchItemsTransport.instance().getItems(hosts, classIDs, this);

            synchronized (lock) {
                try {
                    while (waiting) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without a reply: run returns with whatever
                    // searchResults holds, and no completed event is fired from here.
                    waiting = false;
                    logger.debug("run()'s wait interrupted.");
                }
            }
        } else {
            String msg = "Invalid SearchFilter provided";
            logger.error(msg);
            throw new InvalidParameterException(msg);
        }
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.searchitems.SearchItemsReplyListener#searchReply(java.util.List)
     */
    public void searchReply(List<SearchResult> searchResultList) {
        this.searchResults = filterResults(searchResultList);

        // Only the first reply, while run still waits, fires the event; a later reply still
        // replaces searchResults but notifies no one.
        if (waiting) {
            fireSearchCompletedEvent(new SearchCompletedEvent(this));

            synchronized (lock) {
                waiting = false;
                lock.notifyAll();
            }
        }
    }

    private List<SearchResult> filterResults(List<SearchResult> searchResultList) {
        List<SearchResult> filterResultList = new ArrayList<SearchResult>();

        WildCardToRegex regex = new WildCardToRegex(filter.getSearchString());

        for (SearchResult result : searchResultList) {
            if (regex.foundMatch(result.getName()))
            {
                // An empty class ID list keeps every name match; otherwise the result's class ID
                // must be in the list, so with IDs [5, 7] a result of class 9 is dropped.
                if (filter.getClassIDs().isEmpty() || filter.getClassIDs().contains(result.getClassId()))
                {
                    filterResultList.add(result);
                }
            }
        }

        return filterResultList;
    }
}
