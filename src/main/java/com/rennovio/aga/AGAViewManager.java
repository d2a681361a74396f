package com.rennovio.aga;

import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.UGTEditor;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the AGA views for graphs and keeps a cache of AGA nodes keyed by graph name.
 */
public class AGAViewManager {
	private static AGAViewManager instance=new AGAViewManager();
	private Map<String,AGANavNode> localValMap=new HashMap<String,AGANavNode>();

	
	private AGAViewManager() {};
	
	public static AGAViewManager getInstance() {
		return instance;
	}
	
	/**
	 * Build the AGA view for the editor's graph, using a cached node for the graph if there is one
	 * and filling it with the graph's advanced image data.
	 * 
	 * @param editor UGTEditor object of the current graph 
	 * @param isViewEditable whether the view may be edited
	 * @return AGAView	the view, or null if the graph has no advanced image data
	 */
	public synchronized AGAView getAGAView(UGTEditor editor, boolean isViewEditable) {
		// The default is an empty node. A cached node is used only once because it is removed from
		// the map.
		AGANavNode model = new AGANavNode(null, null, null);

		String graphName = editor.getGraphName();
		if (localValMap.containsKey(graphName)) {
			model = localValMap.remove(graphName);
		}

		// A node from the map could be null only if null was stored, which setCachedAGANode
		// prevents.
		if (model != null) {
			String advancedImageData = ((JCGraph)editor.getGraph()).getAdvancedImageData();
			// A graph with no advanced image data gets no view at all.
			if (advancedImageData == null) {
				return null;
			}
			model.setB64file(advancedImageData);
		}
		return new AGAViewController( model, editor, isViewEditable).getView();
	}

	/**
	 * Remove the cached AGA node for a graph.
	 * @param graphName the graph name
	 * @return the removed node, or null if none was cached
	 */
	public synchronized AGANavNode clearReference(String graphName) {
		return localValMap.remove(graphName);
	}
	
	/**
	 * Cache an AGA node for a graph so that the next view for it uses the cached node.
	 *
	 * @param graphName the graph name
	 * @param agaNode the node to cache
	 */
	public synchronized void setCachedAGANode(String graphName, AGANavNode agaNode) {
		// Null keys and null nodes are ignored rather than cached.
		if ( (agaNode != null) &&
				(graphName != null) ) {
			localValMap.put(graphName, agaNode);
		}
	}

}
