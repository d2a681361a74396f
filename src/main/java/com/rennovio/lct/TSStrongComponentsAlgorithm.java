package com.rennovio.lct;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class does the work of determining the strongly connected components
 * of a directed graph.
 */
public class TSStrongComponentsAlgorithm {

    /**
     * This is Kosaraju's two-pass method: a depth first search records finish order, then a search
     * over reversed edges takes nodes in decreasing finish order.
     */
    private ArrayList postNodeList;
    private Set visited;
    private ArrayList componentLists;
    private ArrayList currentComponentList;
	private TSGraph graph = null;
	private Integer componentNumber;
	/**
	 * Created once per instance and never cleared; each run() overwrites entries only for the
	 * nodes it visits.
	 */
	private Map componentNumberMap = new HashMap();
	private List edgeComponentList = null;
	
    /**
     * Constructor.
     */
    public TSStrongComponentsAlgorithm() {
    }

  	/** Set the graph for which the strongly connected components are needed. 
  		This method must be called before calling the run() method.
  		
		@param in_graph		Graph for which strongly connected components are needed.
	*/		
	public void setGraph(TSGraph in_graph) {
	    graph = in_graph;
	}

    /**
     * Find the strongly connected components of the graph that was 
     * passed in as an argument to the setGraph method. This method
     * must be called after the setGraph method and before calling
     * the getComponentList method.
     */
    public void run() {

	// Do a depth first search of the graph.
	// Outputs are the post order traversal of nodes in the graph.

	postNodeList = new ArrayList();
	visited = new HashSet();
	depthFirstSearch();

	// Do a depth first search of the graph represented by 
	// the reverse of the edges of the graph.
	// Process the nodes in the reverse of the post order traversal of
	// nodes from the first depth first search.
	// The result is a list of lists where the components lists contain
	// the strongly connected components.

	componentLists = new ArrayList();
	// The same set is reused, so it must be emptied for the second pass to see every node as
	// unvisited.
	visited.clear();
	reverseDepthFirstSearch();
	
	// Create a list of lists of strongly connected edges
	// The edges correspond to the nodes in the component lists.
	createEdgeComponentList();
    }

    /**
     * This method returns the results of the strongly connected
     * component algorithm. It returns an ArrayList of ArrayLists.
     * Each nested ArrayList is a strongly connected component and
     * contains TSNode objects.
     */
    public ArrayList getComponentList() {
	// Null until run() has been called.
	return componentLists;
    }

    /**
     * Return the component number of the TSNode in n. This method is valid after the
    * 	run() method has been called.
     * 
     * @param n		Node whose component number should be calculated
     * @return		Component number of n
     */
    public int getComponentNumber(TSNode n) {

		// Component numbers start at 1, so 0 means the node was not visited by run().
		int ret = 0;
		Integer num = (Integer) componentNumberMap.get(n);
		if (num != null) {
			ret = num.intValue();
		}
		return ret;
	}	
	
    public List getEdgeComponentList() {
		return edgeComponentList;
	}
	
    /**
     * Depth first search of graph. Pushes nodes onto
     * a list as they are done being processed. These
     * correspond to the post order traversal nodes of the
     * graph.
     */
    private void depthFirstSearch() {

	Iterator nodes = graph.nodes().iterator();
	while (nodes.hasNext()) {
	    TSNode node = (TSNode) nodes.next();
	    if (!visited.contains(node)) {
		depthFirstSearch(node);
	    }
	}
    }

    /**
     * Recursive, so call depth grows with the longest path the search follows.
     */
    private void depthFirstSearch(TSNode node) {

	// mark node as visited
	visited.add(node);

	// recursively call the depth first search on all the
	// nodes found off of the outgoing edges of node.

	Iterator outEdges = node.outEdges().iterator();
	while (outEdges.hasNext()) {
	    TSEdge edge = (TSEdge) outEdges.next();
	    TSNode targetNode = edge.getTargetNode();
	    if (!visited.contains(targetNode)) {
		depthFirstSearch(targetNode);
	    }
	}

	// push node onto list
	postNodeList.add(node);
    }


    /**
     * Depth first search of graph where direction of edges have
     * been reversed. <br>
     * Pops nodes off of the postNodeList and processes
     * them like roots if they have not already been processed. <br>
     * Builds up a list of lists with each list corresponding
     * to a strongly connected component in the reverse the graph's edges.
     */
    private void reverseDepthFirstSearch() {

	componentNumber = new Integer(0);
	// Walking the post order backwards starts each tree at the latest-finished unvisited node, so
	// each reverse tree is exactly one component. Example: edges a->b, b->a and b->c, searched
	// from a, give post order c, b, a. The reverse pass from a reaches only b, giving {a, b} as 1,
	// then {c} as 2.
	for (int index = postNodeList.size()-1; index >= 0; index--) {
	    TSNode node = (TSNode) postNodeList.get(index);
	    if (!visited.contains(node)) {
		// Numbers run from 1 to k in the order components are found.
		componentNumber = new Integer(componentNumber.intValue() + 1);
		currentComponentList = new ArrayList();
		reverseDepthFirstSearch(node);
		componentLists.add(currentComponentList);
	    }
	}
    }

    private void reverseDepthFirstSearch(TSNode node) {

	// mark node as visited
	visited.add(node);

	// add the node to the current component list
	currentComponentList.add(node);
	
	// set the componentNumber for the node
	componentNumberMap.put(node, componentNumber);

	// recursively call the reverse depth first search on all the
	// nodes found off of the incoming edges of node.

	Iterator inEdges = node.inEdges().iterator();
	while (inEdges.hasNext()) {
	    TSEdge edge = (TSEdge) inEdges.next();
	    TSNode sourceNode = edge.getSourceNode();
	    if (!visited.contains(sourceNode)) {
		reverseDepthFirstSearch(sourceNode);
	    }
	}
    }
    
   /** 
    * Creates a list of lists of strongly connected edges. The edges in each list are connected.  The edges in
    * separate lists are between components.
    */    
    private void createEdgeComponentList() {
		
		edgeComponentList = new ArrayList();
		Iterator iter = componentLists.iterator();
		while (iter.hasNext()) {
			List componentList = (List) iter.next();
			List edgeList = new ArrayList();
			Iterator nodeList = componentList.iterator();
			while (nodeList.hasNext()) {
				TSNode node = (TSNode) nodeList.next();
				Iterator outEdges = node.outEdges().iterator();
				while (outEdges.hasNext()) {
					TSEdge edge = (TSEdge) outEdges.next();
					// Only edges whose ends share a component are kept, so edges between
					// components appear in no list. List i here matches component list i.
					if (getComponentNumber(node) == getComponentNumber(edge.getTargetNode())) {
						edgeList.add(edge);
					}
				}
			}
			edgeComponentList.add(edgeList);
		}
	}
}
