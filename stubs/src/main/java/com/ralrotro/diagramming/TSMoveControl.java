// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.diagramming;

import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows a drag of a group of objects: it remembers what is dragged and how far, without moving
 * anything; a move command does the move.
 */
public class TSMoveControl {

    private List graphs = new ArrayList();
    private List nodes = new ArrayList();
    private List pathNodes = new ArrayList();
    private List edgeLabels = new ArrayList();
    private List nodeLabels = new ArrayList();
    private List connectorLabels = new ArrayList();
    private double startX;
    private double startY;
    private double x;
    private double y;

    private static List copy(List l) {
        return l == null ? new ArrayList() : new ArrayList(l);
    }

    public void init(List graphs, List nodes, List pathNodes, List edgeLabels, List nodeLabels, List connectorLabels) {
        this.graphs = copy(graphs);
        this.nodes = copy(nodes);
        this.pathNodes = copy(pathNodes);
        this.edgeLabels = copy(edgeLabels);
        this.nodeLabels = copy(nodeLabels);
        this.connectorLabels = copy(connectorLabels);
    }

    public void onStartAt(double x, double y) {
        startX = x;
        startY = y;
        this.x = x;
        this.y = y;
    }

    public void onDragTo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void onCancel() {
        x = startX;
        y = startY;
    }

    /**
     * Graph bounds are computed on demand, so there is nothing to bring up to date.
     */
    public void updateGraphsBounds() {
    }

    public TSConstPoint getStartPoint() {
        return new TSConstPoint(startX, startY);
    }

    public TSConstPoint getCurrentPoint() {
        return new TSConstPoint(x, y);
    }

    public List draggedNodes() {
        return new ArrayList(nodes);
    }

    public List draggedPathNodes() {
        return new ArrayList(pathNodes);
    }

    public List draggedNodeLabels() {
        return new ArrayList(nodeLabels);
    }

    public List draggedEdgeLabels() {
        return new ArrayList(edgeLabels);
    }
}
