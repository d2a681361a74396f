/*
 * Holds a search request and its outcome: a list of parents, one filter and a list of results.
 * Both lists start empty rather than null, while the filter starts null; the setters replace whole
 * references, and the getters return the live lists for callers to fill.
 */
package com.rennovio.domain.objlist;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Object which represents a global search to be executed from the UI or MMS
 *
 */
public class GlobalSearch extends AbstractBusinessObject {
    private List<ObjListParent> theParents = new ArrayList<ObjListParent>();
    private FilterDef theFilter = null;
    private List<ObjListResults> theResults = new ArrayList<ObjListResults>();
    
    public GlobalSearch() {
    	super();
    }

	public FilterDef getTheFilter() {
		return theFilter;
	}

	public void setTheFilter(FilterDef theFilter) {
		this.theFilter = theFilter;
	}

	public List<ObjListResults> getTheResults() {
		return theResults;
	}

	public void setTheResults(List<ObjListResults> theResults) {
		this.theResults = theResults;
	}

	public List<ObjListParent> getTheParents() {
		return theParents;
	}

	public void setTheParents(List<ObjListParent> theParents) {
		this.theParents = theParents;
	}
}
