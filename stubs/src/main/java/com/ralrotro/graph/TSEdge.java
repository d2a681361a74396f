// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.graph;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An edge from a source node to a target node, optionally ending at connectors of those nodes,
 * with bend points (path nodes) between its ends and labels.
 */
public class TSEdge extends TSGraphMember {

    private TSNode sourceNode;
    private TSNode targetNode;
    private TSConnector sourceConnector;
    private TSConnector targetConnector;
    protected List pathNodeList = new ArrayList();
    protected List labelList = new ArrayList();
    private boolean visible = true;
    private boolean selected;
    private int type;

    public TSNode getSourceNode() {
        return sourceNode;
    }

    public TSNode getTargetNode() {
        return targetNode;
    }

    public void setSourceNode(TSNode node) {
        if (sourceNode != null) {
            sourceNode.removeEdge(this);
        }
        sourceNode = node;
        if (node != null) {
            node.addOutEdge(this);
        }
    }

    public void setTargetNode(TSNode node) {
        if (targetNode != null) {
            targetNode.removeEdge(this);
        }
        targetNode = node;
        if (node != null) {
            node.addInEdge(this);
        }
    }

    public TSConnector getSourceConnector() {
        return sourceConnector;
    }

    public TSConnector getTargetConnector() {
        return targetConnector;
    }

    public void setSourceConnector(TSConnector c) {
        sourceConnector = c;
    }

    public void setTargetConnector(TSConnector c) {
        targetConnector = c;
    }

    /**
     * The end at the source: the source connector's center if any, else the source node's.
     */
    public TSConstPoint getSourcePoint() {
        if (sourceConnector != null) {
            return sourceConnector.getCenter();
        }
        return sourceNode == null ? new TSConstPoint() : sourceNode.getCenter();
    }

    public TSConstPoint getTargetPoint() {
        if (targetConnector != null) {
            return targetConnector.getCenter();
        }
        return targetNode == null ? new TSConstPoint() : targetNode.getCenter();
    }

    public TSConstPoint getSourceClippingPoint() {
        return getSourcePoint();
    }

    public TSConstPoint getTargetClippingPoint() {
        return getTargetPoint();
    }

    public double getSourceX() {
        return getSourcePoint().getX();
    }

    public double getSourceY() {
        return getSourcePoint().getY();
    }

    public double getTargetX() {
        return getTargetPoint().getX();
    }

    public double getTargetY() {
        return getTargetPoint().getY();
    }

    public List pathNodes() {
        return new ArrayList(pathNodeList);
    }

    public List bendPoints() {
        List points = new ArrayList();
        for (Object o : pathNodeList) {
            points.add(((TSPNode) o).getCenter());
        }
        return points;
    }

    public Iterator bendIterator() {
        return pathNodes().iterator();
    }

    /**
     * The straight pieces of the edge, from the source through every bend point to the target.
     */
    public List pathEdges() {
        List result = new ArrayList();
        TSConstPoint from = getSourcePoint();
        for (Object o : pathNodeList) {
            TSConstPoint to = ((TSPNode) o).getCenter();
            result.add(new TSPEdge(this, from, to));
            from = to;
        }
        result.add(new TSPEdge(this, from, getTargetPoint()));
        return result;
    }

    /**
     * Adds a bend point after the start of the given piece.
     */
    public TSPNode addPathNode(TSPEdge pathEdge, TSConstPoint point) {
        TSPNode p = new TSPNode();
        p.setOwner(this);
        p.setCenter(point);
        int index = pathEdges().indexOf(pathEdge);
        if (index < 0 || index > pathNodeList.size()) {
            pathNodeList.add(p);
        } else {
            pathNodeList.add(index, p);
        }
        return p;
    }

    public void discardAllPathNodes() {
        pathNodeList.clear();
    }

    protected TSEdgeLabel newLabel() {
        return new TSEdgeLabel();
    }

    public TSEdgeLabel addLabel() {
        TSEdgeLabel l = newLabel();
        l.setOwner(this);
        TSConstRect b = getBounds();
        l.setCenter(b.getCenterX(), b.getCenterY());
        labelList.add(l);
        return l;
    }

    public List labels() {
        return new ArrayList(labelList);
    }

    public void discardAllLabels() {
        labelList.clear();
    }

    public TSConstRect getBounds() {
        TSRect r = new TSRect(getSourcePoint(), getTargetPoint());
        for (Object o : pathNodeList) {
            TSConstPoint p = ((TSPNode) o).getCenter();
            r.merge(new TSConstRect(p, p));
        }
        return r;
    }

    public boolean intersects(TSConstRect r) {
        return getBounds().intersects(r);
    }

    public boolean intersects(double x1, double y1, double x2, double y2) {
        return intersects(new TSConstRect(x1, y1, x2, y2));
    }

    /**
     * The first piece of the edge, from its source.
     */
    public TSPEdge getSourceEdge() {
        return (TSPEdge) pathEdges().get(0);
    }

    /**
     * The last piece of the edge, to its target.
     */
    public TSPEdge getTargetEdge() {
        List pieces = pathEdges();
        return (TSPEdge) pieces.get(pieces.size() - 1);
    }

    public TSConstPoint getLocalSourceClippingPoint() {
        return getSourceClippingPoint();
    }

    public TSConstPoint getLocalTargetClippingPoint() {
        return getTargetClippingPoint();
    }

    public boolean inside(TSConstRect r) {
        return r.contains(getBounds());
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Detaches the edge from its nodes.
     */
    void disconnect() {
        if (sourceNode != null) {
            sourceNode.removeEdge(this);
        }
        if (targetNode != null) {
            targetNode.removeEdge(this);
        }
    }

    void reconnect() {
        if (sourceNode != null && !sourceNode.outEdgeList.contains(this)) {
            sourceNode.addOutEdge(this);
        }
        if (targetNode != null && !targetNode.inEdgeList.contains(this)) {
            targetNode.addInEdge(this);
        }
    }

    /**
     * A number the application gives to tell kinds apart; 0 unless set.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A copy with its own bend points and no labels.
     */
    public Object clone() {
        TSEdge copy = (TSEdge) super.clone();
        copy.pathNodeList = new ArrayList(pathNodeList);
        copy.labelList = new ArrayList();
        return copy;
    }
}
