package com.rennovio.metasys.ui.component.searchitems;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/** Gets points that require validation (MVE).
 * 
 * This provider provides search results for points that require validation.
 * 
 */
public class MVESearchProvider extends AbstractSearchProvider {

	List<NavNode> treeNodes = new ArrayList<NavNode>();
	private ISearchProvider navTreeSearchProvider = null;
	
	/**
	 * Read once per provider, so a change to the string resource during a search has no effect on
	 * this instance.
	 */
	private final String separator = LangStringResources.getString("globalsearchviewer.searchresult.location.separator");
	
	/**
	 * Constructor.
	 * @param filter Search parameters.
	 * @param navTreeSearchProvider The ISearchProvider to use to get search results.
	 * @param listener Listener notified when the search completes.
	 */
    public MVESearchProvider(SearchFilter filter, ISearchProvider navTreeSearchProvider, SearchCompletedEventListener listener)
    {
    	super(filter, listener);

    	this.navTreeSearchProvider = navTreeSearchProvider;
    }

	
	/* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
		
    	// The device-only path is used just when the root is among the locations and children are
    	// not wanted; every other combination goes through the nav tree provider.
    	if (containsRootNode() && !filter.getIncludeChildObjects())
    	{
    		//get list of servers and sites in current view from metasys cache query
    		searchDevices();
    	}
    	else
    	{
    		//normal search
    		searchNavTree();
    	}
    	// Fired on both paths, after searchResults holds its final list.
    	fireSearchCompletedEvent(new SearchCompletedEvent(this));
    	
    }
	
	/*
	 * Check if search locations contain the root system node
	 * 
	 * The method Checks for the root Server.
	 */
	private boolean containsRootNode()
	{
		for(NavNode node : filter.getSearchLocations())
		{
			// Every search location must be a DefaultNavNodeModel or this cast throws
			// ClassCastException.
			if (((DefaultNavNodeModel)node).isRoot())
			{
				return true;
			}
		}
		
		return false; 
	}
	
	/*
	 *Gets the root node from the set of nodes to search 
	 */
	private NavNode getRootNode()
	{
		for(NavNode node : filter.getSearchLocations())
		{
			if (((DefaultNavNodeModel)node).isRoot())
			{
				return node;
			}
		}
		
		// Null is handled by searchDevices, which then returns an empty result.
		return null;
	}
	
	/*
	 * Build set of valid search locations for current jci view.
	 * 
	 */
	private void populateMVESearchLocations()
	{
		List<DefaultNavNodeModel> sites = new ArrayList<DefaultNavNodeModel>();
		for(NavNode node : filter.getSearchLocations())
		{
			//if root locations then search all servers
			if (((DefaultNavNodeModel)node).isRoot())
			{
				Enumeration e = node.children();
				
				while(e.hasMoreElements())
				{
					DefaultNavNodeModel snode = (DefaultNavNodeModel)e.nextElement();
					
					// Duplicates are skipped, so a server listed both under the root and on its
					// own is checked only once.
					if(!sites.contains(snode))
					{
						sites.add(snode);
					}					
				}
			}
			else if (!sites.contains(node))
			{
				sites.add((DefaultNavNodeModel)node);
			}
		}
		
		//Add the set of sites in this jci view
		for(DefaultNavNodeModel model : sites)
		{
			if(model != null)
			{
				// Only sites whose host device reads as VALIDATED become search locations; all
				// others are dropped without a result.
				if (MVEUtil.readMVEFlag(WizardUtil.getHostDeviceFullRef(model.getReference())) == MVEUtil.MVEState.VALIDATED)
				{
					// A clone is stored so the live tree node is not changed; the parent is set
					// again so getPath() on the clone still yields the full location.
					DefaultNavNodeModel viewModel = (DefaultNavNodeModel)model.clone();
					viewModel.setParent((MutableTreeNode)model.getParent());
					// treeNodes is never cleared, so running this provider a second time appends
					// the same sites again.
					treeNodes.add(viewModel);
				}
			}
		}
	}
	
	
	/*
	 * This method searches all devices when searching from the system node at the global level.
	 * 
	 */
	private void searchDevices()
	{
		NavNode rootNode = getRootNode();
		
		// The early return still leaves run() to fire the completed event, with an empty result
		// list.
		if (rootNode == null || rootNode.children() == null)
		{
			return;
		}
		
		//*include, search root node as well as the children
		if (filter.getIncludeSearchLocationObjects())
		{
			addIfMatch((DefaultNavNodeModel)rootNode);
		}
		
		Enumeration e = rootNode.children();
	
		while(e.hasMoreElements())
		{
			DefaultNavNodeModel snode = (DefaultNavNodeModel)e.nextElement();
			addIfMatch(snode);
			// The limit is checked only after each child, so including the root can still stop at
			// exactly the maximum; getMaximumResults() must not be null.
			if(searchResults.size() >= filter.getMaximumResults().intValue())
			{
				break;
			}
		}
	}
	
	
	/*
	 * Perform the actual search, calling the criteria match to see if the 
	 * node should be added to the results list.
	 * 
	 * @param node to perform match
	 * 
	 */
	private void addIfMatch(DefaultNavNodeModel node)
	{
		if(filter.isMatch(node))
		{
			//Check to see if already in the map
			addSearchResult(new SearchResult(node.getReference(), node.getLabel(), node.getType(), node.getClassId(), null, getLocation(node.getPath())));
		}
	}
	
	/*
	 * This is the normal search path, Global navtree search cehck, this searches
	 * in the current metasys view context.
	 * 
	 */
	private void searchNavTree()
	{	
		populateMVESearchLocations();
    	
		// The root counts as a search-location object here, so devices directly under it can match
		// even when the user did not ask for location objects.
		SearchFilter sf = new SearchFilter(filter.getSearchString(), filter.getIncludeChildObjects(),
				filter.getIncludeSearchLocationObjects() || containsRootNode(), treeNodes, filter.getMaximumResults());
		
		// createFilter swaps in treeNodes as the locations; with useMVE true from the
		// five-argument constructor, the delegate receives an MVE filter.
		navTreeSearchProvider.setFilter(SearchFilter.createFilter(treeNodes, sf));
		// Runs on the calling thread and returns only after the delegate has finished waiting for
		// its reply.
		navTreeSearchProvider.run();
	
		searchResults = navTreeSearchProvider.getSearchResults();
		
		applyLocationToSearchResults();
	}

	/**
     * Place search results into a new list, as server results only contain an object reference in the location path
     */
    private void applyLocationToSearchResults() {
    	// The delegate's list is kept aside and a fresh one is built, so the delegate's own list
    	// is never changed here.
    	List<SearchResult> list = searchResults;
    	
		searchResults = new ArrayList<SearchResult>();
		
		for(SearchResult result : list)
		{
			// Error results have no usable reference, so they are passed through unchanged.
			if(result.getErrorCode() != null)
			{
				addSearchResult(result);
				continue;
			}
			
			String reference = DomainObjectUtilities.getParentReference(result.getReference());
			
			//if this a device then no location is there, use the objects reference.
			if (reference == null)
			{
				reference = result.getReference();
			}
			
			for (NavNode node : treeNodes)
			{
				if (node instanceof DefaultNavNodeModel)
				{	
					//had an exact match or mathc on the base reference
					if(isAtOrUnder(reference, node.getReference()))
					{
						String loc = getLocation(((DefaultNavNodeModel)node).getPath(), result);
						addSearchResult(new SearchResult(result.getReference(), result.getName(), result.getTypeStr(), result.getClassId(), null, loc));
						
						if(searchResults.size() >= filter.getMaximumResults().intValue())
						{
							// This break leaves only the inner node loop; the outer loop goes on
							// and may add more error results after the limit.
							break;
						}
					}
				}
			}
		}	    
    }
    
	/*
	 * Add the search result to the set, if not already there.
	 * 
	 * @param Search result to add to set
	 * 
	 */
	private void addSearchResult(SearchResult search) {
		// List.contains makes this O(n) for each add, which is quadratic across a large result
		// set.
		if(!searchResults.contains(search))
		{
			searchResults.add(search);
		}		
	}
	
	/*
	 * Return location as a string, this is used for device and site location paths
	 * 
	 * @param nodes path of tree nodes to build the location from
	 * 
	 */
	private String getLocation(TreeNode[] nodes)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nodes.length; i++)
		{
			DefaultNavNodeModel node = (DefaultNavNodeModel)nodes[i];
			// Example: labels Site, Srv1, Dev with separator " / " give "Site / Srv1 / Dev".
			if (i == 0)
			{
				sb.append(node.getLabel());
			}
			else
			{
				sb.append(separator);
				sb.append(node.getLabel());
			}
		}	
		
		return sb.toString();
	}
	
	/*
	 * Return location for object search result with location and the object name appended.
	 * 
	 * @param nodes path of tree nodes to build the location from
	 * @param result search result whose name is appended
	 * 
	 */
	private String getLocation(TreeNode[] nodes, SearchResult result)
	{
		// Example: path Site/Srv1 and name AHU-1 give "Site / Srv1 / AHU-1".
		return getLocation(nodes) + separator + result.getName();
	}
}
