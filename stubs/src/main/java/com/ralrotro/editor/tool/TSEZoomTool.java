// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Zooms to a rectangle dragged with the mouse; a click zooms in twice around the point.
 */
public class TSEZoomTool extends TSEWindowInputTool {

    private TSConstPoint from;
    private TSConstPoint to;

    public void onMousePressed(MouseEvent e) {
        from = getNonalignedWorldPoint(e);
        to = null;
    }

    public void onMouseDragged(MouseEvent e) {
        to = getNonalignedWorldPoint(e);
        getGraphWindow().drawGraph();
        getGraphWindow().fastRepaint();
    }

    public void onMouseReleased(MouseEvent e) {
        if (from == null) {
            return;
        }
        if (to == null || from.distance(to) < 1e-9) {
            getGraphWindow().getTransform().centerOn(from.getX(), from.getY());
            getGraphWindow().zoom(2, true);
        } else {
            getGraphWindow().fitRectInWindow(new TSConstRect(from, to), true);
        }
        from = null;
        to = null;
    }

    public void draw(TSEGraphics g) {
        if (from != null && to != null) {
            Rectangle r = g.getTSTransform().boundsToDevice(new TSConstRect(from, to));
            g.setColor(Color.gray);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }
}
