/*
 * Sends one name search to the transport for the references of all search locations and blocks
 * until the reply arrives. run picks the request form from the filter: the MVE form with its four
 * include/exclude lists, else the class-ID form, else the extensions form, and throws when none
 * applies. searchReply stores the reply unfiltered, fires the completed event and clears waiting
 * so run can return. waiting starts true and is only ever cleared, so each instance serves one
 * search.
 */
package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.domain.core.DomainString;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.searchitems.SearchItemsReplyListener;
import com.rennovio.framework.ui.component.searchitems.SearchItemsTransport;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Default implementation of ISearchProvider.  This provider uses the NavTreeCache to get search items.
 *
 * @see ISearchProvider
 */
public class NavTreeCacheSearchProvider extends AbstractSearchProvider implements SearchItemsReplyListener {

    private final Object lock = new Object();
    private boolean waiting = true;

    private static final Logger logger = LogManager.getLogger(NavTreeCacheSearchProvider.class);

    public NavTreeCacheSearchProvider(SearchFilter filter, SearchCompletedEventListener listener) {
        super(filter, listener);
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        String searchString = filter.getSearchString();

        // An empty search should match all items.
        if ((searchString == null) || (searchString.isEmpty())) {
            searchString = "*";
        }

        Boolean includeChildren = filter.getIncludeChildObjects();
        Boolean includeSelf = filter.getIncludeSearchLocationObjects();

        List<String> hosts = new ArrayList<String>();

        for (NavNode node : filter.getSearchLocations()) {
            hosts.add(node.getReference());
        }

        // The maximum must be non-null; its int value is widened to long, so 500 becomes 500L.
        Long resultLimit = (long)filter.getMaximumResults().intValue();

        String archiveName = MetasysProperties.getArchiveName();

        // A blank or missing customer ID is sent as 0, while a non-numeric value makes
        // Integer.valueOf throw before any request is sent.
        int customerId = 0;
        if (FrameworkProperties.customerId != null && !FrameworkProperties.customerId.isEmpty()) {
            customerId = Integer.valueOf(FrameworkProperties.customerId);
        }

        // The five-argument SearchFilter constructor sets MVE true. The other two set it false and
        // fill either the class IDs or the extensions flag. So, given non-null arguments, each
        // constructor leads to exactly one of these branches.
        if (filter.getUseMVE()) {
            // Modify the domain strings to plain strings.
            List<String> includeListA = new ArrayList<String>();
            // The filter getters return an empty list when MVEUtil has no list, so a loop may add
            // nothing and the request then carries an empty list.
            for (DomainString domstr : filter.getIncludeListA()) {
                includeListA.add(domstr.getString());
            }

            List<String> excludeListA = new ArrayList<String>();
            for (DomainString domstr : filter.getExcludeListA()) {
                excludeListA.add(domstr.getString());
            }

            List<String> includeListB = new ArrayList<String>();
            for (DomainString domstr : filter.getIncludeListB()) {
                includeListB.add(domstr.getString());
            }

            List<String> excludeListB = new ArrayList<String>();
            for (DomainString domstr : filter.getExcludeListB()) {
                excludeListB.add(domstr.getString());
            }

            SearchItemsTransport.instance().searchItems(searchString, includeChildren, includeSelf, hosts, resultLimit, includeListA, excludeListA, includeListB, excludeListB, this, archiveName, customerId);
        } else if (filter.getClassIDs() != null) {
            List<Long> longClassIDs = new ArrayList<Long>();

            for (Integer classID : filter.getClassIDs()) {
                longClassIDs.add((long)classID);
            }

            SearchItemsTransport.instance().searchItems(searchString, includeChildren, includeSelf, hosts, resultLimit, longClassIDs, this, archiveName, customerId);
        } else if (filter.getIncludeExtensions() != null) {
            SearchItemsTransport.instance().searchItems(searchString, includeChildren, includeSelf, hosts, resultLimit, filter.getIncludeExtensions(), this, archiveName, customerId);
        } else {
            String msg = "Invalid SearchFilter provided";
            logger.error(msg);
            throw new InvalidParameterException(msg);
        }

        synchronized (lock) {
            try {
                while (waiting) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupted wait returns with whatever searchResults holds, and no completed
                // event is fired: the interrupt comes from the search being stopped by its owner.
                waiting = false;
                // Catching InterruptedException clears the thread's interrupt status; setting it
                // again lets code that runs after run returns see the interrupt.
                Thread.currentThread().interrupt();
                logger.debug("run()'s wait interrupted.");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.searchitems.SearchItemsReplyListener#searchReply(java.util.List)
     */
    public void searchReply(List<SearchResult> searchResults) {
        this.searchResults = searchResults;

        // The completed event is fired on the replying thread before run is released, so the
        // results are already stored when the listener is called. A reply that arrives after
        // waiting is cleared only replaces searchResults.
        if (waiting) {
            fireSearchCompletedEvent(new SearchCompletedEvent(this));

            synchronized (lock) {
                waiting = false;
                lock.notifyAll();
            }
        }
    }
}
