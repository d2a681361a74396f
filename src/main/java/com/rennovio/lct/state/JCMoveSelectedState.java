/*
 * Ends a drag by sending one group move command for the selection. commitMove gathers each graph
 * of the window's graph manager that has at least one node, takes the selected nodes and labels
 * from the first of them, and restores the event manager context saved before the transmit.
 */
package com.rennovio.lct.state;

import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.tool.TSEMoveSelectedTool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Variant of {@link com.ralrotro.editor.tool.TSEMoveSelectedTool TSEMoveSelectedTool}
 * that commits the move as one group command over all graphs of the graph manager
 * that contain nodes.
 */

public class JCMoveSelectedState extends TSEMoveSelectedTool{
	public JCMoveSelectedState(TSEWindowTool initialState, TSConstPoint startPoint, boolean fastPaint) {
		super(initialState, startPoint, fastPaint);
	}
	
	public void commitMove(TSConstPoint finalPoint) {
		// The context is saved here and set back after the command is transmitted, so the tool
		// keeps the context it had when the move ended.
		int context = getEventManager().getContext();
		List graphs = getGraphWindow().getGraphManager().graphs();
		LinkedList approvedGraphs = new LinkedList();
		for (int i = 0; i < graphs.size(); ++i) {
			TSEGraph currGraph = (TSEGraph) graphs.get(i);
			// Graphs without nodes are left out; for example, three graphs holding 2, 0 and 5
			// nodes give a list of two.
			if (currGraph.nodes().size() > 0) approvedGraphs.add(currGraph);	
		}
		ArrayList dummyArray = new ArrayList();
		// Selected nodes and labels come only from the first listed graph, the edge list is empty,
		// and the final list argument is null.
		getGraphWindow().transmit(new TSMoveGroupCommand(approvedGraphs, ((TSEGraph) approvedGraphs.getFirst()).selectedNodes(), dummyArray,
			((TSEGraph) approvedGraphs.getFirst()).selectedEdgeLabels(), 
			((TSEGraph) approvedGraphs.getFirst()).selectedNodeLabels(), (List) null, 
			getStartPoint(), finalPoint));
		getEventManager().setContext(context);
	}
}
