// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.geometry;

/**
 * A width and a height.
 */
public class TSConstSize {

    protected double width;
    protected double height;

    public TSConstSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
