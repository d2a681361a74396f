// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.geometry;

/**
 * A rectangle that can be changed.
 */
public class TSRect extends TSConstRect {

    public TSRect() {
    }

    public TSRect(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public TSRect(TSConstPoint p1, TSConstPoint p2) {
        super(p1, p2);
    }

    public TSRect(TSConstRect r) {
        super(r);
    }

    public void setBounds(TSConstPoint p1, TSConstPoint p2) {
        set(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public void setBounds(TSConstRect r) {
        set(r.left, r.bottom, r.right, r.top);
    }

    public void setBounds(double x1, double y1, double x2, double y2) {
        set(x1, y1, x2, y2);
    }

    /**
     * Keeps the center and changes the width.
     */
    public void setWidth(double width) {
        double c = getCenterX();
        left = c - width / 2;
        right = c + width / 2;
    }

    /**
     * Keeps the center and changes the height.
     */
    public void setHeight(double height) {
        double c = getCenterY();
        bottom = c - height / 2;
        top = c + height / 2;
    }

    public void merge(TSConstRect r) {
        if (r != null) {
            set(Math.min(left, r.left), Math.min(bottom, r.bottom), Math.max(right, r.right), Math.max(top, r.top));
        }
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setRight(double right) {
        this.right = right;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }
}
