// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Maps world coordinates (y upwards) onto device pixels (y downwards) with one scale for both
 * axes: the world point at the top left of the visible world area lands on the top left pixel of
 * the device area.
 */
public class TSTransform {

    private Rectangle deviceBounds;
    private double worldLeft;
    private double worldTop;
    private double scale = 1;

    public TSTransform() {
        this(0, 0, 1, 1);
    }

    /**
     * A transform at scale 1 whose device area is the given rectangle and whose world area starts
     * at the same numbers.
     */
    public TSTransform(int x, int y, int width, int height) {
        deviceBounds = new Rectangle(x, y, width, height);
        worldLeft = x;
        worldTop = y;
    }

    public Rectangle getDeviceBounds() {
        return new Rectangle(deviceBounds);
    }

    public void setDeviceBounds(Rectangle r) {
        deviceBounds = new Rectangle(r);
    }

    public TSConstRect getWorldBounds() {
        return new TSConstRect(worldLeft, worldTop - deviceBounds.height / scale,
            worldLeft + deviceBounds.width / scale, worldTop);
    }

    public double getScaleX() {
        return scale;
    }

    public double getScaleY() {
        return scale;
    }

    public void setScale(double scale) {
        TSConstRect w = getWorldBounds();
        this.scale = scale;
        centerOn(w.getCenterX(), w.getCenterY());
    }

    public void centerOn(double x, double y) {
        worldLeft = x - deviceBounds.width / scale / 2;
        worldTop = y + deviceBounds.height / scale / 2;
    }

    /**
     * Scales and moves so that the world rectangle fills the device area, keeping its aspect.
     */
    public void fitToDevice(TSConstRect world) {
        if (world.getWidth() > 0 && world.getHeight() > 0 && deviceBounds.width > 0 && deviceBounds.height > 0) {
            scale = Math.min(deviceBounds.width / world.getWidth(), deviceBounds.height / world.getHeight());
        }
        centerOn(world.getCenterX(), world.getCenterY());
    }

    public void translate(double dx, double dy) {
        worldLeft += dx;
        worldTop += dy;
    }

    public int xToDevice(double x) {
        return (int) Math.round((x - worldLeft) * scale) + deviceBounds.x;
    }

    public int yToDevice(double y) {
        return (int) Math.round((worldTop - y) * scale) + deviceBounds.y;
    }

    public int widthToDevice(double w) {
        return (int) Math.round(w * scale);
    }

    public int heightToDevice(double h) {
        return (int) Math.round(h * scale);
    }

    public double xToWorld(int x) {
        return (x - deviceBounds.x) / scale + worldLeft;
    }

    public double yToWorld(int y) {
        return worldTop - (y - deviceBounds.y) / scale;
    }

    public double widthToWorld(int w) {
        return w / scale;
    }

    public double heightToWorld(int h) {
        return h / scale;
    }

    public Point pointToDevice(TSConstPoint p) {
        return new Point(xToDevice(p.getX()), yToDevice(p.getY()));
    }

    public TSConstPoint pointToWorld(int x, int y) {
        return new TSConstPoint(xToWorld(x), yToWorld(y));
    }

    public Rectangle boundsToDevice(TSConstRect r) {
        int left = xToDevice(r.getLeft());
        int top = yToDevice(r.getTop());
        return new Rectangle(left, top, xToDevice(r.getRight()) - left, yToDevice(r.getBottom()) - top);
    }

    public Point pointToDevice(double x, double y) {
        return new Point(xToDevice(x), yToDevice(y));
    }
}
