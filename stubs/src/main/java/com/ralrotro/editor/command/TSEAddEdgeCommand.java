// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddEdgeCommand;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;

import java.util.List;

/**
 * Adds an edge drawn by a copy of the given UI, optionally with a label.
 */
public class TSEAddEdgeCommand extends TSAddEdgeCommand {

    private final TSEEdgeUI ui;
    private final boolean withLabel;

    public TSEAddEdgeCommand(TSEGraph graph, TSNode sourceNode, TSNode targetNode, List bendPoints,
                             TSEEdgeUI ui, boolean withLabel) {
        super(graph, sourceNode, targetNode, bendPoints);
        this.ui = ui;
        this.withLabel = withLabel;
    }

    protected void configure(TSEdge edge) {
        if (ui != null && edge instanceof TSEEdge) {
            ((TSEEdge) edge).setUI((TSEObjectUI) ui.clone());
        }
        if (withLabel) {
            edge.addLabel();
        }
    }
}
