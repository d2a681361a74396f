// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws an edge as a line from its source through its bend points to its target, with an arrow
 * head at the target.
 */
public class TSEEdgeUI extends TSEAnnotatedUI {

    public static final int NO_ARROW = 0;
    public static final int TARGET_ARROW = 1;

    private TSEColor lineColor = TSEColor.black;
    private TSEColor selectedColor = new TSEColor(0, 0, 255);
    private boolean usingAntiAliasing;
    private double arrowWidth = 8;
    private double arrowHeight = 10;
    private int arrowType = TARGET_ARROW;
    private double bendWidth = 4;
    private double bendHeight = 4;
    private double lineWidth = 1;

    public TSEEdge getOwnerEdge() {
        return getOwner() instanceof TSEEdge ? (TSEEdge) getOwner() : null;
    }

    public TSEColor getLineColor() {
        return lineColor;
    }

    public void setLineColor(TSEColor lineColor) {
        this.lineColor = lineColor;
    }

    public TSEColor getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(TSEColor selectedColor) {
        this.selectedColor = selectedColor;
    }

    public boolean isUsingAntiAliasing() {
        return usingAntiAliasing;
    }

    public void setUsingAntiAliasing(boolean b) {
        usingAntiAliasing = b;
    }

    public double getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowWidth(double arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public double getArrowHeight() {
        return arrowHeight;
    }

    public void setArrowHeight(double arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public int getArrowType() {
        return arrowType;
    }

    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    public double getBendWidth() {
        return bendWidth;
    }

    public void setBendWidth(double bendWidth) {
        this.bendWidth = bendWidth;
    }

    public double getBendHeight() {
        return bendHeight;
    }

    public void setBendHeight(double bendHeight) {
        this.bendHeight = bendHeight;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    protected Stroke getLineStroke() {
        return new BasicStroke((float) lineWidth);
    }

    /**
     * Sets the graphics up for drawing the line: stroke, color and anti-aliasing.
     */
    public void convertGraphics(TSEGraphics g) {
        if (usingAntiAliasing) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.setStroke(getLineStroke());
        TSEEdge e = getOwnerEdge();
        g.setColor(e != null && e.isSelected() ? selectedColor : lineColor);
    }

    /**
     * The points of the line: source, bend points, target.
     */
    protected List linePoints() {
        List points = new ArrayList();
        TSEEdge e = getOwnerEdge();
        if (e != null) {
            points.add(e.getSourcePoint());
            for (Object p : e.pathNodes()) {
                points.add(((TSPNode) p).getCenter());
            }
            points.add(e.getTargetPoint());
        }
        return points;
    }

    public void draw(TSEGraphics g) {
        TSEEdge e = getOwnerEdge();
        if (e == null || !e.isVisible()) {
            return;
        }
        TSTransform t = g.getTSTransform();
        if (usingAntiAliasing) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        Stroke old = g.getStroke();
        g.setStroke(getLineStroke());
        g.setColor(e.isSelected() ? selectedColor : lineColor);
        List points = linePoints();
        int[] xs = new int[points.size()];
        int[] ys = new int[points.size()];
        for (int i = 0; i < xs.length; i++) {
            TSConstPoint p = (TSConstPoint) points.get(i);
            xs[i] = t.xToDevice(p.getX());
            ys[i] = t.yToDevice(p.getY());
        }
        g.drawPolyline(xs, ys, xs.length);
        g.setStroke(old);
        if (arrowType != NO_ARROW && xs.length >= 2) {
            drawArrow(g, xs[xs.length - 2], ys[ys.length - 2], xs[xs.length - 1], ys[ys.length - 1],
                t.widthToDevice(arrowWidth), t.heightToDevice(arrowHeight));
        }
        drawText(g);
    }

    private static void drawArrow(TSEGraphics g, int x1, int y1, int x2, int y2, int w, int h) {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        double bx = x2 - h * Math.cos(angle);
        double by = y2 - h * Math.sin(angle);
        double nx = -Math.sin(angle) * w / 2;
        double ny = Math.cos(angle) * w / 2;
        Polygon p = new Polygon();
        p.addPoint(x2, y2);
        p.addPoint((int) (bx + nx), (int) (by + ny));
        p.addPoint((int) (bx - nx), (int) (by - ny));
        g.fillPolygon(p);
    }
}
