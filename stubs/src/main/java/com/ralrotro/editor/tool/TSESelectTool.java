// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Selects what is clicked (shift adds to the selection), selects what a dragged rectangle holds
 * (touches, with partial selection), and hands a drag that starts on a selected object to the
 * move tool. A double click edits the object's text.
 */
public class TSESelectTool extends TSEWindowInputTool {

    protected com.ralrotro.editor.TSEGraph selectedGraph;

    private boolean partialSelection;
    private TSEReconnectEdgeTool reconnectEdgeTool;
    private TSConstPoint pressPoint;
    private TSConstPoint dragPoint;

    public boolean getPartialSelection() {
        return partialSelection;
    }

    public void setPartialSelection(boolean partialSelection) {
        this.partialSelection = partialSelection;
    }

    public TSEReconnectEdgeTool getReconnectEdgeTool() {
        return reconnectEdgeTool;
    }

    public void setReconnectEdgeTool(TSEReconnectEdgeTool tool) {
        reconnectEdgeTool = tool;
    }

    public void onMousePressed(MouseEvent e) {
        pressPoint = getNonalignedWorldPoint(e);
        dragPoint = null;
        if (getGraph() == null) {
            return;
        }
        TSEObject hit = getHitTesting().getGraphObjectAt(pressPoint, getGraph(), false);
        if (hit == null) {
            if (!e.isShiftDown()) {
                getGraphWindow().deselectAll(true);
            }
            return;
        }
        if (!hit.isSelected()) {
            if (!e.isShiftDown()) {
                getGraphWindow().deselectAll(false);
            }
            getGraphWindow().selectObject(hit, true);
        } else if (e.isShiftDown()) {
            getGraphWindow().selectObject(hit, false);
        }
        getGraphWindow().updateInvalidRegion();
        if (hit.isSelected() && hit instanceof TSESolidObject) {
            setTool(new TSEMoveSelectedTool(this, getWorldPoint(e), true));
        }
    }

    public void onMouseDragged(MouseEvent e) {
        if (pressPoint != null) {
            dragPoint = getNonalignedWorldPoint(e);
            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();
        }
    }

    public void onMouseReleased(MouseEvent e) {
        if (pressPoint != null && dragPoint != null && getGraph() != null) {
            TSConstRect r = new TSConstRect(pressPoint, dragPoint);
            List nodes = new ArrayList();
            List edges = new ArrayList();
            getHitTesting().findObjectsIntersectingRect(r, getGraph(), false, nodes, edges, null, null, null, null, null, null);
            List picked = new ArrayList();
            picked.addAll(nodes);
            picked.addAll(edges);
            for (Object o : picked) {
                TSEObject obj = (TSEObject) o;
                if (partialSelection || r.contains(obj.getBounds())) {
                    obj.setSelected(true);
                }
            }
            getGraphWindow().selectObject(getGraph(), false);
            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();
        }
        pressPoint = null;
        dragPoint = null;
    }

    public void onMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && getGraph() != null) {
            TSEObject hit = getHitTesting().getGraphObjectAt(getNonalignedWorldPoint(e), getGraph(), false);
            if (hit instanceof TSESolidObject) {
                editText((TSESolidObject) hit);
            }
        }
    }

    public void draw(TSEGraphics g) {
        if (pressPoint != null && dragPoint != null) {
            Rectangle r = g.getTSTransform().boundsToDevice(new TSConstRect(pressPoint, dragPoint));
            g.setColor(Color.gray);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }

    public void resetTool() {
        super.resetTool();
        pressPoint = null;
        dragPoint = null;
    }

    /**
     * The select tool is where other tools return to, so it has nothing to hand back to.
     */
    public void finishAction() {
    }

    /**
     * Lets the user edit the object's text.
     */
    public void editText(TSESolidObject object) {
        setTool(new TSEEditTextTool(this, object));
    }
}
