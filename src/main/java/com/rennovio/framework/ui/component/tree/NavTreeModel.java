package com.rennovio.framework.ui.component.tree;

import javax.swing.tree.TreeModel;

/**
 *				NavTree custom interface
 * JCITreeNode(MutableTreeNode) contain user objects that specifically fit the NAV
 * tree. NavTreeModel encapsulates the data model to load data for the user object
 * tree.
 *
 */
public interface NavTreeModel extends TreeModel {

	/**
	 * Load the child NavNode data for the given node.
	 *
	 * @param node - Tree node used to load data
	 */
	public void loadChildData(NavNode node);
	
	/**
	 * Reload the tree
	 * @param node to reload
	 */
	public void nodeChanged(NavNode node);
	
	/**
	 * Get the specified node from the tree
	 * @param reference to node
	 */
	public NavNode getNavNode(String reference);
	
	/**
	 * Set offline or normal status
	 * @param ref reference to device
	 * @param state true if offline
	 */
	public void setStatus(final String ref, final boolean state);
	
	/**
	 * Remove node from the parent node and delete in the model
	 * @param navNode 
	 */
	public void removeNodeFromParent(NavNode navNode);
}
