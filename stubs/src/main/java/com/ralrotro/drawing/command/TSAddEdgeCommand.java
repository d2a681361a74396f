// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.command;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an edge between two nodes through the given bend points; undo takes it out again.
 */
public class TSAddEdgeCommand extends TSCommand {

    private final TSGraph graph;
    private final TSNode sourceNode;
    private final TSNode targetNode;
    private final List bendPoints;
    protected TSEdge edge;

    public TSAddEdgeCommand(TSGraph graph, TSNode sourceNode, TSNode targetNode, List bendPoints) {
        this.graph = graph;
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
        this.bendPoints = bendPoints == null ? new ArrayList() : new ArrayList(bendPoints);
    }

    public TSNode getSourceNode() {
        return sourceNode;
    }

    public TSNode getTargetNode() {
        return targetNode;
    }

    public TSEdge getEdge() {
        return edge;
    }

    /**
     * The objects the command changed: the new edge.
     */
    public List getAffectedObjects() {
        List result = new ArrayList();
        if (edge != null) {
            result.add(edge);
        }
        return result;
    }

    protected void configure(TSEdge edge) {
    }

    protected void doAction() throws Throwable {
        edge = graph.addEdge(sourceNode, targetNode);
        for (Object o : bendPoints) {
            List pieces = edge.pathEdges();
            edge.addPathNode((com.ralrotro.drawing.TSPEdge) pieces.get(pieces.size() - 1), (TSConstPoint) o);
        }
        configure(edge);
    }

    protected void undoAction() throws Throwable {
        graph.remove(edge);
    }

    protected void redoAction() throws Throwable {
        graph.insert(edge);
    }
}
