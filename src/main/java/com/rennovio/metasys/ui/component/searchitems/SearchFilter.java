package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.domain.core.DomainString;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Search parameters.
 * 
 * Specifies the parameters to use while searching.  The criteria match method
 * is used by searches to determine whether an object should be included in the result set.
 * 
 * This is an immutable class.  To change a filter value it is necessary to create a new filter
 * object.
 */
public class SearchFilter 
{
	private final String searchString;
	/**
	 * Built once from searchString. A null searchString makes every constructor throw
	 * NullPointerException, even though isNameMatch allows null.
	 */
	private final Pattern regEx;
	private final Boolean includeChildObjects;
	private final Boolean includeSearchLocationObjects;
	private final List<NavNode> searchLocations;
	private final Integer maximumResults;
	private final Boolean includeExtensions;
	private final List<Integer> classIDs;
	private final Boolean useMVE;
	
	/**
	 * Constructor.
	 * @param searchString Search criteria string.
	 * @param includeChildObjects Include child objects when searching.
	 * @param includeSearchLocationObjects Include the search location object.
	 * @param searchLocations List of search locations.
	 * @param maximumResults Maximum number of results to return when searching.
	 */
    public SearchFilter(String searchString, Boolean includeChildObjects, Boolean includeSearchLocationObjects, List<NavNode> searchLocations, Integer maximumResults) {
		
    	this.searchString = searchString;
		this.includeChildObjects = includeChildObjects;
		this.includeSearchLocationObjects = includeSearchLocationObjects;
		this.searchLocations = searchLocations;
		this.maximumResults = maximumResults;
		this.includeExtensions = null;
		this.classIDs = null;
		// Choosing a constructor chooses the mode: this one is always MVE, and the other two never
		// are.
		this.useMVE = true;
		
		this.regEx = Pattern.compile(makeRegExString(searchString));
	}
    
    /**
     * Constructor.
     * @param searchString Search criteria string.
     * @param includeChildObjects Include child objects when searching.
     * @param includeSearchLocationObjects Include the search location object.
     * @param searchLocations List of search locations.
     * @param maximumResults Maximum number of results to return when searching.
     * @param classIDs List of BACnet class IDs to use as additional search criteria.
     */
    public SearchFilter(String searchString, Boolean includeChildObjects, Boolean includeSearchLocationObjects, List<NavNode> searchLocations, Integer maximumResults, List<Integer> classIDs) {
		
    	this.searchString = searchString;
		this.includeChildObjects = includeChildObjects;
		this.includeSearchLocationObjects = includeSearchLocationObjects;
		this.searchLocations = searchLocations;
		this.maximumResults = maximumResults;
		this.includeExtensions = null;
		this.classIDs = classIDs;
		this.useMVE = false;
		
		this.regEx = Pattern.compile(makeRegExString(searchString));
	}
    
    /**
     * Constructor.
     * @param searchString Search criteria string.
     * @param includeChildObjects Include child objects when searching.
     * @param includeSearchLocationObjects Include the search location object.
     * @param searchLocations List of search locations.
     * @param maximumResults Maximum number of results to return when searching.
     * @param includeExtensions Include object extensions when searching.
     */
    public SearchFilter(String searchString, Boolean includeChildObjects, Boolean includeSearchLocationObjects, List<NavNode> searchLocations, Integer maximumResults, Boolean includeExtensions) {
		
    	this.searchString = searchString;
		this.includeChildObjects = includeChildObjects;
		this.includeSearchLocationObjects = includeSearchLocationObjects;
		this.searchLocations = searchLocations;
		this.maximumResults = maximumResults;
		this.includeExtensions = includeExtensions;
		this.classIDs = null;
		this.useMVE = false;
		
		this.regEx = Pattern.compile(makeRegExString(searchString));
	}
    
    /**
     * Creates a SearchFilter, using the current filter and changed locations.
     * 
     * @param locations New search locations.
     * @param filter Current filter to base new filter on.
     */
    public static SearchFilter createFilter(List<NavNode> locations, SearchFilter filter) {
    	SearchFilter sf;
    	
    	// The mode is kept, and with it the class IDs or extensions flag; only the locations
    	// change.
    	if (filter.getUseMVE())
    	{
    		sf = new SearchFilter(filter.getSearchString(), filter.getIncludeChildObjects(),
    				filter.getIncludeSearchLocationObjects(), locations, filter.getMaximumResults());
    	}
    	else if (filter.getClassIDs() != null) {
    		sf = new SearchFilter(filter.getSearchString(), filter.getIncludeChildObjects(),
					filter.getIncludeSearchLocationObjects(), locations, filter.getMaximumResults(), filter.getClassIDs());
    	} else {
    		sf = new SearchFilter(filter.getSearchString(), filter.getIncludeChildObjects(),
		filter.getIncludeSearchLocationObjects(), locations, filter.getMaximumResults(), filter.getIncludeExtensions());
    	}
    	
    	return sf;
    }
    
	/**
     * Gets the search criteria string.
     * @return The search criteria string.
     */
    public String getSearchString() {
    	return searchString;
    }
	
	/**
     * Gets the include child objects state.
     * @return True if child objects should be included when searching.
     */
    public Boolean getIncludeChildObjects() {
    	return includeChildObjects;
    }
	
	/**
     * Gets the include search location objects state.
     * @return True if the search object should be included when searching.
     */
    public Boolean getIncludeSearchLocationObjects() {
    	return includeSearchLocationObjects;
    }
	
	/**
     * Gets the search locations.
     * @return List of search locations.
     */
    public List<NavNode> getSearchLocations() {
    	return searchLocations;
    }
	
	/**
     * Gets the maximum number of results.
     * @return The maximum number of results.
     */
    public Integer getMaximumResults() {
    	return maximumResults;
    }
	
	/**
     * Gets the include extensions state.
     * @return True if object extensions should be included when searching.
     */
    public Boolean getIncludeExtensions() {
    	return includeExtensions;
    }

	/**
	 * Gets the list of class id's to do the search on
	 * 
	 * @return The list of class ID's for the search.
	 */
    public List<Integer> getClassIDs() {
    	return classIDs;
    }

    public Boolean getUseMVE() {
    	return useMVE;
    }
    
    
	/**
	 * Returns the algorithm A include list used to check if a point required end user validation (MVE).
	 */
	public List<DomainString> getIncludeListA()
	{
		DomainString[] attrs = MVEUtil.getAnnotationInclude();
		
		return attrs != null ? Arrays.asList(attrs) : new ArrayList<DomainString>();
	}

	/**
	 * Returns the algorithm A exclude list used to check if a point required end user validation (MVE).
	 */
	public List<DomainString> getExcludeListA()
	{
		DomainString[] attrs = MVEUtil.getAnnotationExclude();
		
		return attrs != null ? Arrays.asList(attrs) : new ArrayList<DomainString>();
	}


	/**
	 * Returns the algorithm B include list used to check if a point required end user validation (MVE).
	 */
	public List<DomainString> getIncludeListB()
	{
		DomainString[] attrs = MVEUtil.getSignatureInclude();
		
		return attrs != null ? Arrays.asList(attrs) : new ArrayList<DomainString>();
	}


	/**
	 * Returns the algorithm B exclude list used to check if a point required end user validation (MVE).
	 */
	public List<DomainString> getExcludeListB()
	{
		DomainString[] attrs = MVEUtil.getSignatureExclude();
		
		return attrs != null ? Arrays.asList(attrs) : new ArrayList<DomainString>();
	}

	/**
	 * Checks if object matches the search criteria.
	 * @param node The node to check.
	 * @return True if the object matches the search criteria.
	 */
	public boolean isMatch(NavNode node)
	{	
		// A null flag means extensions are not filtered; only an explicit false drops them.
		if (includeExtensions != null && !includeExtensions)
		{
			if (((node)).getType().equalsIgnoreCase("extension"))
			{
				return false;
			}
		}
		
		// An empty list is not a wildcard here, so it rejects every node.
		if (classIDs != null && !classIDs.contains(((node)).getClassId()))
		{
			return false;
		}
		
		if (useMVE && !MVEUtil.requiresValidation(node.getReference()))
		{
			return false;
		}
		
		// Hardware nodes are matched by name and others by label; getViewType() must not be null.
		String nodeName = (node.getViewType().equals("Hardware")) ? node.getName() : node.getLabel();
					
		return isNameMatch(nodeName);
	}

	/**
	 * Checks if a name matches the search criteria.
	 * @param nodeName The name to check.
	 * @return True if the name matches the search criteria.
	 */
	private boolean isNameMatch(String nodeName)
	{
		// An empty search matches everything and never uses regEx; "" compiles to "^$".
		if(searchString == null || searchString.length() == 0)
		{
			return true;
		}
		
		// Both pattern and name are lower-cased, which makes matching case-insensitive. The ^ and
		// $ anchors make find() a whole-name match.
		Matcher m = regEx.matcher(nodeName.toLowerCase());

		return m.find();
	}
	
	/**
	 * Converts the wild card search string to a regular expression string
	 * @param search wild card search string to convert
	 * @return regular expression search string 
	 */
	private String makeRegExString(String search)
	{
		String retString = search.toLowerCase();
		
		// The backslash must be escaped first; if it came later, it would double the escapes added
		// before it.
		retString = replaceAll(retString, "\\\\", "\\\\\\\\");
		retString = replaceAll(retString, "\\^", "\\\\^");
		retString = replaceAll(retString, "\\.", "\\\\.");
		// Wildcard mapping: * becomes .* and ? becomes one character, so "ahu*" becomes "^ahu.*$".
		retString = replaceAll(retString, "\\*", ".*");
		retString = replaceAll(retString, "\\+", "\\\\+");
		retString = replaceAll(retString, "\\?", ".");
		retString = replaceAll(retString, "\\[", "\\\\[");
		retString = replaceAll(retString, "\\]", "\\\\]");
		retString = replaceAll(retString, "\\(", "\\\\(");
		retString = replaceAll(retString, "\\)", "\\\\)");
		retString = replaceAll(retString, "\\{", "\\\\{");
		retString = replaceAll(retString, "\\}", "\\\\}");
		retString = replaceAll(retString, "\\=", "\\\\=");
		retString = replaceAll(retString, "\\!", "\\\\!");
		retString = replaceAll(retString, "\\<", "\\\\<");
		retString = replaceAll(retString, "\\>", "\\\\>");
		retString = replaceAll(retString, "\\|", "\\\\|");
		retString = replaceAll(retString, "\\:", "\\\\:");
		retString = replaceAll(retString, "\\,", "\\\\,");
		retString = replaceAll(retString, "\\&", "\\\\&");
		retString = replaceAll(retString, "\\-", "\\\\-");
		
		// Only the first $ is replaced, with an octal escape; any later $ stays an end anchor.
		Pattern pattern = Pattern.compile("\\$");
	    Matcher matcher = pattern.matcher(retString);
	    retString = matcher.replaceFirst("\\\\044");
		
		return "^" + retString + "$";
	}
	
	/**
	 * Performs string replacement using Java REGEX Pattern functionality 
	 * @param source string to search and replace on
	 * @param search string to search for
	 * @param replace string to replace with
	 * @return string result of replacement
	 */
	private String replaceAll(String source, String search, String replace)
	{
		// The search pattern is recompiled on every call, about twenty compiles for each filter.
		Pattern pattern = Pattern.compile(search);
	    Matcher matcher = pattern.matcher(source);
	    return matcher.replaceAll(replace);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((classIDs == null) ? 0 : classIDs.hashCode());
	    result = prime * result + ((includeChildObjects == null) ? 0 : includeChildObjects.hashCode());
	    result = prime * result + ((includeExtensions == null) ? 0 : includeExtensions.hashCode());
	    result = prime * result + ((includeSearchLocationObjects == null) ? 0 : includeSearchLocationObjects.hashCode());
	    result = prime * result + ((maximumResults == null) ? 0 : maximumResults.hashCode());
	    result = prime * result + ((searchLocations == null) ? 0 : searchLocations.hashCode());
	    result = prime * result + ((searchString == null) ? 0 : searchString.hashCode());
	    // The MVE include and exclude lists come from MVEUtil at call time, so they are not part
	    // of equality.
	    result = prime * result + ((useMVE == null) ? 0 : useMVE.hashCode());
	    return result;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    if (getClass() != obj.getClass())
		    return false;
	    SearchFilter other = (SearchFilter)obj;
	    if (classIDs == null) {
		    if (other.classIDs != null)
			    return false;
	    } else if (!classIDs.equals(other.classIDs))
		    return false;
	    if (includeChildObjects == null) {
		    if (other.includeChildObjects != null)
			    return false;
	    } else if (!includeChildObjects.equals(other.includeChildObjects))
		    return false;
	    if (includeExtensions == null) {
		    if (other.includeExtensions != null)
			    return false;
	    } else if (!includeExtensions.equals(other.includeExtensions))
		    return false;
	    if (includeSearchLocationObjects == null) {
		    if (other.includeSearchLocationObjects != null)
			    return false;
	    } else if (!includeSearchLocationObjects.equals(other.includeSearchLocationObjects))
		    return false;
	    if (maximumResults == null) {
		    if (other.maximumResults != null)
			    return false;
	    } else if (!maximumResults.equals(other.maximumResults))
		    return false;
	    if (searchLocations == null) {
		    if (other.searchLocations != null)
			    return false;
	    } else if (!searchLocations.equals(other.searchLocations))
		    return false;
	    if (searchString == null) {
		    if (other.searchString != null)
			    return false;
	    } else if (!searchString.equals(other.searchString))
		    return false;
	    if (useMVE == null) {
		    if (other.useMVE != null)
			    return false;
	    } else if (!useMVE.equals(other.useMVE))
		    return false;
	    return true;
    }
}
