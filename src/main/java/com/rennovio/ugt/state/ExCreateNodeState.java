package com.rennovio.ugt.state;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.tool.TSECreateNodeTool;

/**
 * Custom implementation of the CreateNodeTool state.  This prevents nodes from
 * being created on top of connector lines.
 *
 */
public class ExCreateNodeState
	extends TSECreateNodeTool
{
	/**
	 * Creation goes ahead only when no edge lies under the virtual node's center; otherwise the
	 * call does nothing and no node is added.
	 */
	public void createNode(TSConstPoint nodeCenter)
	{
		TSENode node = getVirtualNode();
		if ( getHitTesting().getEdgeListAt(node.getCenter(), getGraph(), false).isEmpty())
			super.createNode(nodeCenter);
	}
}
