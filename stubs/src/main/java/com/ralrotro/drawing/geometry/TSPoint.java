// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.geometry;

/**
 * A point that can be moved.
 */
public class TSPoint extends TSConstPoint {

    public TSPoint() {
    }

    public TSPoint(double x, double y) {
        super(x, y);
    }

    public TSPoint(TSConstPoint p) {
        super(p);
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
