/*
 * Pairs a search result with the search filter it was reported against, both fixed at
 * construction. Equality and hashing use exactly these two fields, null included, so equal faults
 * merge in hash-based collections.
 */
package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.metasys.ui.component.searchitems.SearchFilter;

/**
 * To report search faults
 */
public class SearchFault {

    private final SearchResult result;
    private final SearchFilter filter;

    public SearchFault(final SearchResult result, final SearchFilter filter) {
        super();
        this.result = result;
        this.filter = filter;
    }

    public SearchResult getResult() {
        return result;
    }

    public SearchFilter getFilter() {
        return filter;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0; with both fields null the hash is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((filter == null) ? 0 : filter.hashCode());
        // The local variable shadows the field, so the field needs "this.".
        result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance is never equal to a plain
        // SearchFault.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchFault other = (SearchFault) obj;
        // Two null filters count as equal.
        if (filter == null) {
            if (other.filter != null) {
                return false;
            }
        } else if (!filter.equals(other.filter)) {
            return false;
        }
        if (result == null) {
            if (other.result != null) {
                return false;
            }
        } else if (!result.equals(other.result)) {
            return false;
        }
        return true;
    }
}
