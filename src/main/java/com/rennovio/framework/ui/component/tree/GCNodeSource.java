package com.rennovio.framework.ui.component.tree;

import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

/**
 * * Interface used to get the selected nodes **
 */
public interface GCNodeSource {


	/**
	 * Mode to obtain the selected nodes
	 */
	public static enum MODE {
		/**
		 * DEFAULT reads the tree selection as is, COMMAND filters it without changing it, and
		 * MODIFY rewrites the selection to the nodes that can run the current command.
		 */
		DEFAULT, //Get the selected nodes from the tree
		COMMAND, //Nodes at current selection can execute the current command (Don't modify the selection)
		MODIFY   //Modify the selection with the nodes that can execute the current command (propagate selection along)
	}

	/**
	 * Get all selected NavNodes
	 */
	public GCNavNodeModel[] getSelectedGCNodes(MODE mode);
}
