// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Drags the selected nodes and labels: outlines follow the mouse, and on release a move command
 * moves them.
 */
public class TSEMoveSelectedTool extends TSEWindowInputTool {

    private final TSConstPoint startPoint;
    private final boolean fastPaint;
    private TSConstPoint currentPoint;

    public TSEMoveSelectedTool(TSEWindowTool initialTool, TSConstPoint startPoint, boolean fastPaint) {
        super(initialTool);
        this.startPoint = startPoint;
        this.currentPoint = startPoint;
        this.fastPaint = fastPaint;
    }

    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    public TSConstPoint getCurrentPoint() {
        return currentPoint;
    }

    public void onMouseDragged(MouseEvent e) {
        currentPoint = getWorldPoint(e);
        getGraphWindow().drawGraph();
        getGraphWindow().fastRepaint();
    }

    public void onMouseReleased(MouseEvent e) {
        currentPoint = getWorldPoint(e);
        if (!currentPoint.equals(startPoint)) {
            onMoveDone(currentPoint);
        }
        finishAction();
        getGraphWindow().drawGraph();
        getGraphWindow().fastRepaint();
    }

    /**
     * Moves the selection to the final point with an undoable command.
     */
    protected void onMoveDone(TSConstPoint finalPoint) {
        TSEGraph g = getGraph();
        List graphs = new ArrayList();
        graphs.add(g);
        getGraphWindow().transmit(new TSMoveGroupCommand(graphs, g.selectedNodes(), g.selectedPathNodes(),
            g.selectedEdgeLabels(), g.selectedNodeLabels(), null, startPoint, finalPoint));
    }

    public void draw(TSEGraphics g) {
        if (getGraph() == null) {
            return;
        }
        double dx = currentPoint.getX() - startPoint.getX();
        double dy = currentPoint.getY() - startPoint.getY();
        g.setColor(Color.gray);
        for (Object o : getGraph().selectedNodes()) {
            TSConstRect b = ((TSSolidGeometricObject) o).getBounds();
            Rectangle r = g.getTSTransform().boundsToDevice(new TSConstRect(b.getLeft() + dx, b.getBottom() + dy,
                b.getRight() + dx, b.getTop() + dy));
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }
}
