/*
 * Searches the nodes under user-defined views and reports each hit with a readable location path.
 * run collects clones of the filter's locations and of the children of user-defined views into
 * treeNodes. It then either matches those nodes against the filter itself, or hands them to the
 * injected extension provider and rewrites its results with locations. The filter's explicit
 * extensions flag decides which path runs; when that flag is null, it depends on whether any
 * requested class ID is in extensionIDs. Results go through addSearchResult, which drops
 * duplicates, and stop at the filter's maximum; a completion event is fired after either path.
 */
package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class UserViewSearchProvider extends AbstractSearchProvider {
	
	/**
	 * Clones collected by run; both search paths read from this list.
	 */
	List<NavNode> treeNodes =  new ArrayList<NavNode>();
	private ISearchProvider extensionSearchProvider = null;
	
	// class IDs that are searched in extensions; hard coded
	final Integer[] extensionIDs = { 156, 172, 658, 659, 660, 274, 276, 275, 155, 20, 520};		
	private final String separator = LangStringResources.getString("globalsearchviewer.searchresult.location.separator");
	
	public UserViewSearchProvider(SearchFilter filter, ISearchProvider extensionProvider, SearchCompletedEventListener searchListener) {
		super(filter, searchListener);
		extensionSearchProvider = extensionProvider;
	}
	
	public void run() {
		Iterator iter = filter.getSearchLocations().iterator();
		while (iter.hasNext()) {
			DefaultNavNodeModel node = (DefaultNavNodeModel) iter.next();
			
			if (filter.getIncludeSearchLocationObjects() ) {
				// clones since searching engine is modifying the original
				if (node.getClassId().intValue() != 2001) {
					DefaultNavNodeModel newNode = (DefaultNavNodeModel)node.clone();
					newNode.setParent((MutableTreeNode) ((NavNode) node).getParent()); // need parent for locations
					treeNodes.add(newNode); 
				}
			}

			// Exact, case-sensitive view type comparison here.
			if (node.getViewType().equals("UserDefined") ) {
				populateSearchLocations(node );
			}
		}
		
      // A non-null include-extensions flag wins; only when it is null do the requested class IDs
      // decide.
      boolean searchExtensions = (filter.getIncludeExtensions() != null) ? filter.getIncludeExtensions().booleanValue(): containsExtensionClassID(); 
		
		if (! searchExtensions) {
			searchUserView();
		} else {
			searchExtensions();			
		}
		fireSearchCompletedEvent(new SearchCompletedEvent(this));
	}
	
	private boolean containsExtensionClassID() {
		List<Integer> ids = filter.getClassIDs();
		if (ids != null && ids.size() > 0) {
			// Intersects a copy of extensionIDs with the requested IDs. For example, requested
			// [20, 99] keeps {20}, so the result is true.
			Set<Integer>allIDs = new HashSet<Integer>(Arrays.asList(extensionIDs));
			allIDs.retainAll(ids);
			return (allIDs.size() > 0) ? true : false;
		} else {
			return false;
		}
	}
	
	// extract all children within a complex user view
	private void populateSearchLocations(DefaultNavNodeModel node) {
		if (node == null) return;
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
         DefaultNavNodeModel child = (DefaultNavNodeModel) children.nextElement();
			if (child != null) {
				if (child.getClassId().intValue() != 2001) {
					DefaultNavNodeModel newNode = (DefaultNavNodeModel)child.clone();
					newNode.setParent((MutableTreeNode) ((NavNode) child).getParent()); // need parent for locations
					treeNodes.add(newNode); 
				}
			}
			// A child skipped for its class ID is still descended into when the filter includes
			// child objects.
			if (filter.getIncludeChildObjects()) {
				populateSearchLocations(child);
			}
		}	
	}
	
	/**
	 * Perform action to search the locations.  with Class filters if available.
	 */
	private void searchUserView() {
      for (NavNode node : treeNodes) {
			if (!filter.isMatch(node)) {
				continue;
			}
			addSearchResult(new SearchResult(node.getReference(), node.getLabel(), node
					.getType(), node.getClassId(), null, getLocation(((DefaultNavNodeModel)node).getPath())));
			// Checked after each add, so the list never exceeds the maximum. A duplicate dropped
			// by addSearchResult does not count toward it.
			if (searchResults.size() >= filter.getMaximumResults().intValue()) {
				break;
			}
		}
	}
	
	// search the extensions, then match the location with the given search locations;
	private void searchExtensions() {
		// The extension provider gets a filter built from the collected clones plus the original
		// filter's settings. Its result list then becomes this provider's list, before locations
		// are applied.
		extensionSearchProvider.setFilter(SearchFilter.createFilter(treeNodes, filter));
		extensionSearchProvider.run();
		searchResults = extensionSearchProvider.getSearchResults();
		applyLocationToSearchResults();
	}
		
	// rebuild the results, giving each one the location of the matching user view node
	private void applyLocationToSearchResults() {
		List<SearchResult> tmpResults = searchResults;
		searchResults = new ArrayList<SearchResult>();
		for (SearchResult result: tmpResults) {
			if (searchResults.size() >= filter.getMaximumResults().intValue()) {
				break;
			}
			// Results carrying an error code are kept unchanged, with no location matching.
			if (result.getErrorCode() != null) {
				addSearchResult(result);
				continue;
			}
				
			String parentRef = DomainObjectUtilities.getParentReference(result.getReference());
			
			// One result can match several collected nodes. It is then added once per node, each
			// time with that node's location, until the maximum is reached.
			for (NavNode node: treeNodes) {
				if (node instanceof DefaultNavNodeModel) {
					if (isAtOrUnder(parentRef, node.getReference())) {
						String location = getLocation(((DefaultNavNodeModel)node).getPath(), result);
						
						addSearchResult(new SearchResult(result.getReference(), result.getName(), result.getTypeStr(), 
								result.getClassId(), null, location));
						if (searchResults.size() >= filter.getMaximumResults().intValue()) {
							// This break leaves only the inner loop; the check at the top of the
							// outer loop then stops before any later result is visited.
							break;									
						}
					}
				}
			}	
		}
	}
	
	private void addSearchResult(SearchResult result) {
		if (!searchResults.contains(result)) {
			searchResults.add(result);
		}
	}
	
	/**
	 * Joins the labels along the path from the root down with the localized separator. A path
	 * Root, Site, Floor gives Root + separator + Site + separator + Floor.
	 */
	private String getLocation(TreeNode[] paths) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < paths.length; i++) {
			DefaultNavNodeModel node = (DefaultNavNodeModel) paths[i];
			if (i == 0 ) {
				sb.append((node).getLabel());
			} else {
				sb.append(separator).append((node).getLabel());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Same path, followed by the result's own name, so the location ends at the found object.
	 */
	private String getLocation( TreeNode[] paths, SearchResult result) {
		return getLocation(paths) + separator + result.getName();
	}	

	
}
