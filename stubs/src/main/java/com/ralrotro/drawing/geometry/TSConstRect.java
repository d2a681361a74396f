// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.geometry;

/**
 * A rectangle in world coordinates; y grows upwards, so top is above bottom. The corners may be
 * given in any order.
 */
public class TSConstRect {

    protected double left;
    protected double bottom;
    protected double right;
    protected double top;

    public TSConstRect() {
    }

    public TSConstRect(double x1, double y1, double x2, double y2) {
        set(x1, y1, x2, y2);
    }

    public TSConstRect(TSConstPoint p1, TSConstPoint p2) {
        set(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public TSConstRect(TSConstRect r) {
        set(r.left, r.bottom, r.right, r.top);
    }

    protected void set(double x1, double y1, double x2, double y2) {
        left = Math.min(x1, x2);
        right = Math.max(x1, x2);
        bottom = Math.min(y1, y2);
        top = Math.max(y1, y2);
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }

    public double getTop() {
        return top;
    }

    public double getBottom() {
        return bottom;
    }

    public double getWidth() {
        return right - left;
    }

    public double getHeight() {
        return top - bottom;
    }

    public double getCenterX() {
        return (left + right) / 2;
    }

    public double getCenterY() {
        return (bottom + top) / 2;
    }

    public TSConstPoint getCenter() {
        return new TSConstPoint(getCenterX(), getCenterY());
    }

    public boolean contains(TSConstPoint p) {
        return contains(p.getX(), p.getY());
    }

    public boolean contains(double x, double y) {
        return x >= left && x <= right && y >= bottom && y <= top;
    }

    public boolean contains(TSConstRect r) {
        return r.left >= left && r.right <= right && r.bottom >= bottom && r.top <= top;
    }

    public boolean intersects(TSConstRect r) {
        return r.left <= right && r.right >= left && r.bottom <= top && r.top >= bottom;
    }

    public TSConstRect union(TSConstRect r) {
        if (r == null) {
            return new TSConstRect(this);
        }
        return new TSConstRect(Math.min(left, r.left), Math.min(bottom, r.bottom),
            Math.max(right, r.right), Math.max(top, r.top));
    }

    public boolean equals(Object o) {
        if (!(o instanceof TSConstRect)) {
            return false;
        }
        TSConstRect r = (TSConstRect) o;
        return r.left == left && r.right == right && r.top == top && r.bottom == bottom;
    }

    public int hashCode() {
        return (int) (left * 31 + bottom * 17 + right * 7 + top);
    }

    public String toString() {
        return "[" + left + ", " + bottom + ", " + right + ", " + top + "]";
    }

    /**
     * The overlap with the rectangle, or null when they do not meet.
     */
    public TSConstRect intersection(TSConstRect r) {
        if (!intersects(r)) {
            return null;
        }
        return new TSConstRect(Math.max(left, r.left), Math.max(bottom, r.bottom), Math.min(right, r.right),
            Math.min(top, r.top));
    }

    public TSConstRect intersection(double x1, double y1, double x2, double y2) {
        return intersection(new TSConstRect(x1, y1, x2, y2));
    }

    public boolean intersects(double x1, double y1, double x2, double y2) {
        return intersects(new TSConstRect(x1, y1, x2, y2));
    }
}
