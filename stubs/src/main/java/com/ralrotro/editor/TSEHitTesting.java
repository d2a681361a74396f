// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the objects of a graph at a world point or in a world rectangle. Objects drawn later lie
 * on top, so they are found first.
 */
public class TSEHitTesting {

    private double hitTolerance = 3;

    public double getHitTolerance() {
        return hitTolerance;
    }

    public void setHitTolerance(double hitTolerance) {
        this.hitTolerance = hitTolerance;
    }

    private TSConstRect around(TSConstPoint p) {
        return new TSConstRect(p.getX() - hitTolerance, p.getY() - hitTolerance, p.getX() + hitTolerance, p.getY() + hitTolerance);
    }

    public List getNodeListAt(TSConstPoint p, TSGraph graph, boolean nested) {
        List result = new ArrayList();
        List nodes = graph.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            TSNode n = (TSNode) nodes.get(i);
            if (n.isVisible() && n.getBounds().contains(p)) {
                result.add(n);
            }
        }
        return result;
    }

    public TSNode getNodeAt(TSConstPoint p, TSGraph graph, boolean nested) {
        List nodes = getNodeListAt(p, graph, nested);
        return nodes.isEmpty() ? null : (TSNode) nodes.get(0);
    }

    public TSConnector getConnectorAt(TSConstPoint p, TSGraph graph, boolean nested) {
        TSConstRect r = around(p);
        List nodes = graph.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            for (Object c : ((TSNode) nodes.get(i)).connectors()) {
                TSConnector connector = (TSConnector) c;
                if (connector.isVisible() && connector.getBounds().intersects(r)) {
                    return connector;
                }
            }
        }
        return null;
    }

    /**
     * The edges that have a piece passing within the rectangle.
     */
    public List getEdgeListAt(TSConstRect r, TSGraph graph, boolean nested) {
        List result = new ArrayList();
        for (Object o : graph.edges()) {
            TSEdge e = (TSEdge) o;
            if (!e.isVisible()) {
                continue;
            }
            for (Object pe : e.pathEdges()) {
                TSEdge piece = (TSEdge) pe;
                if (segmentMeetsRect(piece.getSourcePoint(), piece.getTargetPoint(), r)) {
                    result.add(e);
                    break;
                }
            }
        }
        return result;
    }

    public List getEdgeListAt(TSConstPoint p, TSGraph graph, boolean nested) {
        return getEdgeListAt(around(p), graph, nested);
    }

    private static boolean segmentMeetsRect(TSConstPoint a, TSConstPoint b, TSConstRect r) {
        int steps = 32;
        for (int i = 0; i <= steps; i++) {
            double x = a.getX() + (b.getX() - a.getX()) * i / steps;
            double y = a.getY() + (b.getY() - a.getY()) * i / steps;
            if (r.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The topmost object at the point: a connector, a label, a node, then an edge.
     */
    public TSEObject getGraphObjectAt(TSConstPoint p, TSGraph graph, boolean nested) {
        TSConnector c = getConnectorAt(p, graph, nested);
        if (c instanceof TSEObject) {
            return (TSEObject) c;
        }
        List nodes = graph.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            for (Object l : ((TSNode) nodes.get(i)).labels()) {
                TSENodeLabel label = (TSENodeLabel) l;
                if (label.isVisible() && label.getBounds().contains(p)) {
                    return label;
                }
            }
        }
        for (Object e : graph.edges()) {
            for (Object l : ((TSEdge) e).labels()) {
                TSEEdgeLabel label = (TSEEdgeLabel) l;
                if (label.isVisible() && label.getBounds().contains(p)) {
                    return label;
                }
            }
        }
        TSNode n = getNodeAt(p, graph, nested);
        if (n instanceof TSEObject) {
            return (TSEObject) n;
        }
        List edges = getEdgeListAt(around(p), graph, nested);
        return edges.isEmpty() ? null : (TSEObject) edges.get(0);
    }

    /**
     * Puts the nodes, edges, node labels and edge labels meeting the rectangle into the given
     * lists; a null list is skipped.
     */
    public void findObjectsIntersectingRect(TSConstRect r, TSGraph graph, boolean nested, List nodeList,
                                            List edgeList, List nodeLabelList, List edgeLabelList,
                                            List connectorList, List pathNodeList, List connectorLabelList,
                                            List childGraphList) {
        for (Object o : graph.nodes()) {
            TSNode n = (TSNode) o;
            if (nodeList != null && n.getBounds().intersects(r)) {
                nodeList.add(n);
            }
            if (nodeLabelList != null) {
                for (Object l : n.labels()) {
                    if (((TSENodeLabel) l).getBounds().intersects(r)) {
                        nodeLabelList.add(l);
                    }
                }
            }
            if (connectorList != null) {
                for (Object c : n.connectors()) {
                    if (((TSConnector) c).getBounds().intersects(r)) {
                        connectorList.add(c);
                    }
                }
            }
        }
        if (edgeList != null) {
            edgeList.addAll(getEdgeListAt(r, graph, nested));
        }
        for (Object o : graph.edges()) {
            TSEdge e = (TSEdge) o;
            if (edgeLabelList != null) {
                for (Object l : e.labels()) {
                    if (((TSEEdgeLabel) l).getBounds().intersects(r)) {
                        edgeLabelList.add(l);
                    }
                }
            }
            if (pathNodeList != null) {
                for (Object p : e.pathNodes()) {
                    if (((TSNode) p).getBounds().intersects(r)) {
                        pathNodeList.add(p);
                    }
                }
            }
        }
    }
}
