/*
 * Callback contract for receiving the currently selected navigation tree nodes.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.tree.NavNode;

public interface GetSelectedNodesTarget {
	
	public void setSelectedNodes(NavNode selectedNodes[]);

}
