// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A point on a node where edges attach. Its center follows the owner node: the proportional
 * offsets are fractions of the node size from its center, the constant offsets are added to them.
 */
public class TSConnector extends TSSolidGeometricObject {

    private double constantXOffset;
    private double constantYOffset;
    private double proportionalXOffset;
    private double proportionalYOffset;

    public TSConnector() {
        width = 5;
        height = 5;
    }

    public double getConstantXOffset() {
        return constantXOffset;
    }

    public double getConstantYOffset() {
        return constantYOffset;
    }

    public double getProportionalXOffset() {
        return proportionalXOffset;
    }

    public double getProportionalYOffset() {
        return proportionalYOffset;
    }

    public void setConstantXOffset(double v) {
        constantXOffset = v;
    }

    public void setConstantYOffset(double v) {
        constantYOffset = v;
    }

    public void setProportionalXOffset(double v) {
        proportionalXOffset = v;
    }

    public void setProportionalYOffset(double v) {
        proportionalYOffset = v;
    }

    private TSNode ownerNode() {
        return getOwner() instanceof TSNode ? (TSNode) getOwner() : null;
    }

    public double getCenterX() {
        TSNode n = ownerNode();
        if (n == null) {
            return centerX;
        }
        return n.getCenterX() + proportionalXOffset * n.getWidth() + constantXOffset;
    }

    public double getCenterY() {
        TSNode n = ownerNode();
        if (n == null) {
            return centerY;
        }
        return n.getCenterY() + proportionalYOffset * n.getHeight() + constantYOffset;
    }

    /**
     * Moves the connector by changing its constant offsets.
     */
    public void setCenter(double x, double y) {
        TSNode n = ownerNode();
        if (n == null) {
            super.setCenter(x, y);
        } else {
            constantXOffset += x - getCenterX();
            constantYOffset += y - getCenterY();
        }
    }

    /**
     * The edges of the owner node that end at this connector.
     */
    public List incidentEdges() {
        List result = new ArrayList();
        TSNode n = ownerNode();
        if (n != null) {
            List all = n.inEdges();
            all.addAll(n.outEdges());
            for (Iterator i = all.iterator(); i.hasNext();) {
                TSEdge e = (TSEdge) i.next();
                if ((e.getSourceConnector() == this || e.getTargetConnector() == this) && !result.contains(e)) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    public int degree() {
        return incidentEdges().size();
    }
}
