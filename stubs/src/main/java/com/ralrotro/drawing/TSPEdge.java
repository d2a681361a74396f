// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;

/**
 * One straight piece of an edge; its owner is the edge.
 */
public class TSPEdge extends TSEdge {

    private final TSConstPoint from;
    private final TSConstPoint to;

    public TSPEdge(TSEdge owner, TSConstPoint from, TSConstPoint to) {
        setOwner(owner);
        this.from = from;
        this.to = to;
    }

    public TSConstPoint getSourcePoint() {
        return from;
    }

    public TSConstPoint getTargetPoint() {
        return to;
    }

    public double length() {
        return from.distance(to);
    }

    public double getWidth() {
        return Math.abs(to.getX() - from.getX());
    }

    public double getHeight() {
        return Math.abs(to.getY() - from.getY());
    }

    public TSConstRect getBounds() {
        return new TSConstRect(from, to);
    }

    public boolean equals(Object o) {
        return o instanceof TSPEdge && ((TSPEdge) o).getOwner() == getOwner()
            && ((TSPEdge) o).from.equals(from) && ((TSPEdge) o).to.equals(to);
    }

    public int hashCode() {
        return from.hashCode() * 31 + to.hashCode();
    }

    /**
     * The ends of a piece are the ends of its edge: setting them sets the edge's nodes.
     */
    public void setSourceNode(com.ralrotro.graph.TSNode node) {
        if (getOwner() instanceof TSEdge) {
            ((TSEdge) getOwner()).setSourceNode(node);
        }
    }

    public void setTargetNode(com.ralrotro.graph.TSNode node) {
        if (getOwner() instanceof TSEdge) {
            ((TSEdge) getOwner()).setTargetNode(node);
        }
    }

    public com.ralrotro.graph.TSNode getSourceNode() {
        return getOwner() instanceof TSEdge ? ((TSEdge) getOwner()).getSourceNode() : null;
    }

    public com.ralrotro.graph.TSNode getTargetNode() {
        return getOwner() instanceof TSEdge ? ((TSEdge) getOwner()).getTargetNode() : null;
    }
}
