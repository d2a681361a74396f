// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.editor.graphics.TSEGraphics;

/**
 * Spacing that points snap to; the base grid draws nothing.
 */
public class TSEGrid {

    private double xSpacing = 10;
    private double ySpacing = 10;

    public double getXSpacing() {
        return xSpacing;
    }

    public double getYSpacing() {
        return ySpacing;
    }

    public void setXSpacing(double spacing) {
        xSpacing = spacing;
    }

    public void setYSpacing(double spacing) {
        ySpacing = spacing;
    }

    public double getNearestGridX(double x) {
        return xSpacing > 0 ? Math.round(x / xSpacing) * xSpacing : x;
    }

    public double getNearestGridY(double y) {
        return ySpacing > 0 ? Math.round(y / ySpacing) * ySpacing : y;
    }

    public void draw(TSEGraphics g) {
    }

    public com.ralrotro.drawing.geometry.TSConstPoint getNearestGridPoint(com.ralrotro.drawing.geometry.TSConstPoint p) {
        return new com.ralrotro.drawing.geometry.TSConstPoint(getNearestGridX(p.getX()), getNearestGridY(p.getY()));
    }

    /**
     * The nearest grid line strictly left of x.
     */
    public double getLeftNearestGridX(double x) {
        return xSpacing > 0 ? (Math.ceil(x / xSpacing) - 1) * xSpacing : x;
    }

    public double getRightNearestGridX(double x) {
        return xSpacing > 0 ? (Math.floor(x / xSpacing) + 1) * xSpacing : x;
    }

    public double getUpperNearestGridY(double y) {
        return ySpacing > 0 ? (Math.floor(y / ySpacing) + 1) * ySpacing : y;
    }

    public double getLowerNearestGridY(double y) {
        return ySpacing > 0 ? (Math.ceil(y / ySpacing) - 1) * ySpacing : y;
    }
}
