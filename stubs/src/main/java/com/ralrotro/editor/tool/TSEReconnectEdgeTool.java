// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.graph.TSNode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Moves the target end of an edge to another node.
 */
public class TSEReconnectEdgeTool extends TSEWindowInputTool {

    private TSEEdge edge;
    private TSNode sourceNode;
    private Vector pointList = new Vector();
    private TSConstPoint lastPoint;

    public TSEReconnectEdgeTool(TSEWindowInputTool parent) {
        super(parent);
    }

    public TSEEdge getEdge() {
        return edge;
    }

    public void setEdge(TSEEdge edge) {
        this.edge = edge;
        sourceNode = edge == null ? null : edge.getSourceNode();
    }

    public com.ralrotro.editor.TSENode getSourceNode() {
        return (com.ralrotro.editor.TSENode) sourceNode;
    }

    public TSConstPoint getLastPoint() {
        return lastPoint;
    }

    public void addBendPoint(TSConstPoint p) {
        pointList.add(p);
        lastPoint = p;
    }

    public List getBendPositions() {
        return new ArrayList(pointList);
    }

    public void setPointList(Vector points) {
        pointList = points;
        lastPoint = points.isEmpty() ? null : (TSConstPoint) points.lastElement();
    }

    private TSNode targetNode;

    public void onMouseReleased(MouseEvent e) {
        if (edge != null && getGraph() != null) {
            targetNode = getHitTesting().getNodeAt(getNonalignedWorldPoint(e), getGraph(), false);
            if (targetNode != null) {
                connectEdge();
            }
        }
        finishAction();
    }

    /**
     * Attaches the edge's target end to the node under the mouse, through the bend points.
     */
    public void connectEdge() {
        if (edge == null || targetNode == null) {
            return;
        }
        edge.setTargetNode(targetNode);
        edge.discardAllPathNodes();
        for (Object o : pointList) {
            List pieces = edge.pathEdges();
            edge.addPathNode((com.ralrotro.drawing.TSPEdge) pieces.get(pieces.size() - 1), (TSConstPoint) o);
        }
        getGraphWindow().drawGraph();
        getGraphWindow().fastRepaint();
    }

    /**
     * The distance from the point to the nearer end of the edge.
     */
    public double distanceFromEndPoint(TSEEdge edge, TSConstPoint point) {
        return Math.min(point.distance(edge.getSourcePoint()), point.distance(edge.getTargetPoint()));
    }
}
