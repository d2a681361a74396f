// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.graph;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A node: incoming and outgoing edges, connectors and labels.
 */
public class TSNode extends TSSolidGeometricObject {

    protected List inEdgeList = new ArrayList();
    protected List outEdgeList = new ArrayList();
    protected List connectorList = new ArrayList();
    protected List labelList = new ArrayList();
    private TSGraph childGraph;
    private int type;

    public List inEdges() {
        return new ArrayList(inEdgeList);
    }

    public List outEdges() {
        return new ArrayList(outEdgeList);
    }

    public int inDegree() {
        return inEdgeList.size();
    }

    public int outDegree() {
        return outEdgeList.size();
    }

    public int degree() {
        return inDegree() + outDegree();
    }

    public List connectors() {
        return new ArrayList(connectorList);
    }

    public int numberOfConnectors() {
        return connectorList.size();
    }

    public List labels() {
        return new ArrayList(labelList);
    }

    public int numberOfLabels() {
        return labelList.size();
    }

    public TSGraph getChildGraph() {
        return childGraph;
    }

    public void setChildGraph(TSGraph childGraph) {
        this.childGraph = childGraph;
    }

    protected TSConnector newConnector() {
        return new TSConnector();
    }

    protected TSNodeLabel newLabel() {
        return new TSNodeLabel();
    }

    /**
     * Creates a connector of this node, centered on it.
     */
    public TSConnector addConnector() {
        TSConnector c = newConnector();
        addConnector(c);
        return c;
    }

    public void addConnector(TSConnector c) {
        c.setOwner(this);
        if (!connectorList.contains(c)) {
            connectorList.add(c);
        }
    }

    public void remove(TSConnector c) {
        connectorList.remove(c);
        c.setOwner(null);
    }

    public TSNodeLabel addLabel() {
        TSNodeLabel l = newLabel();
        addLabel(l);
        return l;
    }

    public void addLabel(TSNodeLabel l) {
        l.setOwner(this);
        if (!labelList.contains(l)) {
            labelList.add(l);
        }
    }

    public void insert(TSNodeLabel l) {
        addLabel(l);
    }

    public void remove(TSNodeLabel l) {
        labelList.remove(l);
        l.setOwner(null);
    }

    public void discardAllLabels() {
        labelList.clear();
    }

    void addInEdge(TSEdge e) {
        inEdgeList.add(e);
    }

    void addOutEdge(TSEdge e) {
        outEdgeList.add(e);
    }

    void removeEdge(TSEdge e) {
        inEdgeList.remove(e);
        outEdgeList.remove(e);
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
     * A copy without edges, connectors or labels.
     */
    public Object clone() {
        TSNode copy = (TSNode) super.clone();
        copy.inEdgeList = new ArrayList();
        copy.outEdgeList = new ArrayList();
        copy.connectorList = new ArrayList();
        copy.labelList = new ArrayList();
        return copy;
    }
}
