// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.geometry;

/**
 * A point in world coordinates.
 */
public class TSConstPoint {

    protected double x;
    protected double y;

    public TSConstPoint() {
    }

    public TSConstPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public TSConstPoint(TSConstPoint p) {
        this(p.x, p.y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double distance(TSConstPoint p) {
        return Math.hypot(x - p.x, y - p.y);
    }

    public boolean equals(Object o) {
        return o instanceof TSConstPoint && ((TSConstPoint) o).x == x && ((TSConstPoint) o).y == y;
    }

    public int hashCode() {
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }

    public double distance(double x, double y) {
        return Math.hypot(this.x - x, this.y - y);
    }
}
