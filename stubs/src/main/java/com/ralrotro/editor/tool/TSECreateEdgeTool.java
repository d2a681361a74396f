// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.command.TSEAddEdgeCommand;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.graph.TSNode;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a new edge: press on the source node, click on empty places for bend points, press on
 * the target node to add the edge with the window's current edge UI.
 */
public class TSECreateEdgeTool extends TSEWindowInputTool {

    private TSNode sourceNode;
    private TSEConnector sourceConnector;
    private final List pointList = new ArrayList();
    private TSConstPoint lastPoint;

    public com.ralrotro.editor.TSENode getSourceNode() {
        return (com.ralrotro.editor.TSENode) sourceNode;
    }

    public void setSourceNode(TSNode node) {
        sourceNode = node;
    }

    public TSEConnector getSourceConnector() {
        return sourceConnector;
    }

    public void setSourceConnector(TSEConnector connector) {
        sourceConnector = connector;
    }

    public List getPointList() {
        return pointList;
    }

    public TSConstPoint getLastPoint() {
        return lastPoint;
    }

    public void addBendPoint(TSConstPoint p) {
        pointList.add(p);
        lastPoint = p;
    }

    public void onMousePressed(MouseEvent e) {
        if (getGraph() == null) {
            return;
        }
        TSConstPoint p = getWorldPoint(e);
        TSNode hit = getHitTesting().getNodeAt(getNonalignedWorldPoint(e), getGraph(), false);
        if (sourceNode == null) {
            if (hit != null) {
                sourceNode = hit;
                lastPoint = hit.getCenter();
            }
        } else if (hit != null) {
            getGraphWindow().transmit(new TSEAddEdgeCommand(getGraph(), sourceNode, hit, pointList,
                getGraphWindow().getCurrentEdgeUI(), false));
            resetTool();
            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();
        } else {
            addBendPoint(p);
        }
    }

    public void onMouseMoved(MouseEvent e) {
        if (sourceNode != null) {
            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();
        }
    }

    public void draw(TSEGraphics g) {
        if (sourceNode != null && lastPoint != null) {
            g.setColor(Color.gray);
            TSConstPoint from = sourceNode.getCenter();
            for (Object o : pointList) {
                TSConstPoint to = (TSConstPoint) o;
                g.drawLine(g.getTSTransform().xToDevice(from.getX()), g.getTSTransform().yToDevice(from.getY()),
                    g.getTSTransform().xToDevice(to.getX()), g.getTSTransform().yToDevice(to.getY()));
                from = to;
            }
        }
    }

    public void resetTool() {
        super.resetTool();
        sourceNode = null;
        sourceConnector = null;
        pointList.clear();
        lastPoint = null;
    }
}
