// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.graph;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A graph: its nodes, the edges between them, and edges that have lost a node (free).
 */
public class TSGraph extends TSGraphObject {

    List nodeSet = new ArrayList();
    List edgeSet = new ArrayList();
    List freeSet = new ArrayList();

    protected TSNode newNode() {
        return new TSNode();
    }

    protected TSEdge newEdge() {
        return new TSEdge();
    }

    public List nodes() {
        return new ArrayList(nodeSet);
    }

    public List edges() {
        return new ArrayList(edgeSet);
    }

    public List disconnectedEdges() {
        return new ArrayList(freeSet);
    }

    public int numberOfNodes() {
        return nodeSet.size();
    }

    public int numberOfEdges() {
        return edgeSet.size();
    }

    public TSNode addNode() {
        TSNode node = newNode();
        insert(node);
        return node;
    }

    public TSEdge addEdge(TSNode source, TSNode target) {
        TSEdge edge = newEdge();
        edge.setSourceNode(source);
        edge.setTargetNode(target);
        insert(edge);
        return edge;
    }

    public void insert(TSNode node) {
        node.setOwner(this);
        if (!nodeSet.contains(node)) {
            nodeSet.add(node);
        }
    }

    public void insert(TSEdge edge) {
        edge.setOwner(this);
        freeSet.remove(edge);
        if (!edgeSet.contains(edge)) {
            edgeSet.add(edge);
        }
        edge.reconnect();
    }

    public boolean contains(TSGraphObject object) {
        return nodeSet.contains(object) || edgeSet.contains(object);
    }

    /**
     * Takes the node out of the graph; its edges are taken out with it and kept as free edges.
     */
    public void remove(TSNode node) {
        if (nodeSet.remove(node)) {
            List edges = node.inEdges();
            edges.addAll(node.outEdges());
            for (Iterator i = edges.iterator(); i.hasNext();) {
                TSEdge e = (TSEdge) i.next();
                if (edgeSet.remove(e)) {
                    e.disconnect();
                    freeSet.add(e);
                }
            }
        }
    }

    public void remove(TSEdge edge) {
        if (edgeSet.remove(edge)) {
            edge.disconnect();
            freeSet.add(edge);
        }
    }

    /**
     * Removes the node for good, with its edges.
     */
    public void discard(TSNode node) {
        remove(node);
        List edges = new ArrayList(freeSet);
        for (Iterator i = edges.iterator(); i.hasNext();) {
            TSEdge e = (TSEdge) i.next();
            if (e.getSourceNode() == node || e.getTargetNode() == node) {
                freeSet.remove(e);
            }
        }
        node.setOwner(null);
    }

    public void discard(TSEdge edge) {
        edgeSet.remove(edge);
        freeSet.remove(edge);
        edge.disconnect();
        edge.setOwner(null);
    }

    public List selectedNodes() {
        List result = new ArrayList();
        for (Object o : nodeSet) {
            if (((TSNode) o).isSelected()) {
                result.add(o);
            }
        }
        return result;
    }

    public List selectedEdges() {
        List result = new ArrayList();
        for (Object o : edgeSet) {
            if (((TSEdge) o).isSelected()) {
                result.add(o);
            }
        }
        return result;
    }

    public boolean hasSelectedNodes() {
        return !selectedNodes().isEmpty();
    }

    public boolean hasSelectedEdges() {
        return !selectedEdges().isEmpty();
    }

    public boolean hasSelected() {
        return hasSelectedNodes() || hasSelectedEdges();
    }

    public void selectAll(boolean selected) {
        for (Object o : nodeSet) {
            ((TSNode) o).setSelected(selected);
        }
        for (Object o : edgeSet) {
            ((TSEdge) o).setSelected(selected);
        }
    }

    /**
     * The smallest rectangle around all nodes and edges; an empty graph has an empty rectangle
     * at the origin.
     */
    public TSConstRect getBounds() {
        TSRect r = null;
        for (Object o : nodeSet) {
            r = merge(r, ((TSNode) o).getBounds());
        }
        for (Object o : edgeSet) {
            r = merge(r, ((TSEdge) o).getBounds());
        }
        return r == null ? new TSConstRect(0, 0, 0, 0) : r;
    }

    private static TSRect merge(TSRect r, TSConstRect b) {
        if (r == null) {
            return new TSRect(b);
        }
        r.merge(b);
        return r;
    }

    public TSConstRect getLocalBounds() {
        return getBounds();
    }

    public double getLeft() {
        return getBounds().getLeft();
    }

    public double getRight() {
        return getBounds().getRight();
    }

    public double getTop() {
        return getBounds().getTop();
    }

    public double getBottom() {
        return getBounds().getBottom();
    }

    public double getLocalCenterX() {
        return getBounds().getCenterX();
    }

    public double getLocalCenterY() {
        return getBounds().getCenterY();
    }

    /**
     * Bounds are computed on demand here, so these only exist for callers.
     */
    public void updateBounds() {
    }

    public void setBoundsUpdatingEnabled(boolean enabled) {
    }

    public void emptyTopology() {
        nodeSet.clear();
        edgeSet.clear();
        freeSet.clear();
    }

    /**
     * Moves all nodes and edges of the other graph into this one.
     */
    public void transfer(TSGraph other) {
        for (Object n : other.nodes()) {
            other.nodeSet.remove(n);
            insert((TSNode) n);
        }
        for (Object e : other.edges()) {
            other.edgeSet.remove(e);
            insert((TSEdge) e);
        }
    }
}
