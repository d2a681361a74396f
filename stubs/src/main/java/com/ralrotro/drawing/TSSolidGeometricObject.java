// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphMember;

/**
 * An object with a center and a size. World and local coordinates are the same here, as the
 * stand-in draws no nested graphs.
 */
public class TSSolidGeometricObject extends TSGraphMember {

    protected double centerX;
    protected double centerY;
    protected double width = 60;
    protected double height = 40;
    private boolean visible = true;
    private boolean selected;
    private int resizability;
    private TSShape shape;

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public TSConstPoint getCenter() {
        return new TSConstPoint(getCenterX(), getCenterY());
    }

    public double getLocalCenterX() {
        return getCenterX();
    }

    public double getLocalCenterY() {
        return getCenterY();
    }

    public TSConstPoint getLocalCenter() {
        return getCenter();
    }

    public void setCenter(double x, double y) {
        centerX = x;
        centerY = y;
    }

    public void setCenter(TSConstPoint p) {
        setCenter(p.getX(), p.getY());
    }

    public void setLocalCenter(double x, double y) {
        setCenter(x, y);
    }

    public void setLocalCenter(TSConstPoint p) {
        setCenter(p);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getLocalWidth() {
        return getWidth();
    }

    public double getLocalHeight() {
        return getHeight();
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(TSConstSize size) {
        setSize(size.getWidth(), size.getHeight());
    }

    public TSConstSize getSize() {
        return new TSConstSize(getWidth(), getHeight());
    }

    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    public double getLeft() {
        return getCenterX() - getWidth() / 2;
    }

    public double getRight() {
        return getCenterX() + getWidth() / 2;
    }

    public double getTop() {
        return getCenterY() + getHeight() / 2;
    }

    public double getBottom() {
        return getCenterY() - getHeight() / 2;
    }

    public double getLocalLeft() {
        return getLeft();
    }

    public double getLocalRight() {
        return getRight();
    }

    public double getLocalTop() {
        return getTop();
    }

    public double getLocalBottom() {
        return getBottom();
    }

    public TSConstRect getBounds() {
        return new TSConstRect(getLeft(), getBottom(), getRight(), getTop());
    }

    public TSConstRect getLocalBounds() {
        return getBounds();
    }

    public void setBounds(TSConstRect r) {
        setCenter(r.getCenterX(), r.getCenterY());
        setSize(r.getWidth(), r.getHeight());
    }

    public void setBounds(double left, double bottom, double right, double top) {
        setBounds(new TSConstRect(left, bottom, right, top));
    }

    public void setCenterX(double x) {
        setCenter(x, getCenterY());
    }

    public void setCenterY(double y) {
        setCenter(getCenterX(), y);
    }

    public void setLocalBounds(TSConstRect r) {
        setBounds(r);
    }

    public boolean intersects(TSConstRect r) {
        return getBounds().intersects(r);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getResizability() {
        return resizability;
    }

    public void setResizability(int resizability) {
        this.resizability = resizability;
    }

    /**
     * Fits the size to the contents; a plain object keeps its size.
     */
    public void resize() {
    }

    /**
     * Without a shape set, the object is a plain rectangle over its bounds: a polygon of its four
     * corners, as offsets from its bottom left corner.
     */
    public TSShape getShape() {
        if (shape == null) {
            TSPolygonShape rectangle = new TSPolygonShape(java.util.Arrays.asList(
                new TSConstPoint(0, 0), new TSConstPoint(getWidth(), 0),
                new TSConstPoint(getWidth(), getHeight()), new TSConstPoint(0, getHeight())));
            rectangle.setOwner(this);
            return rectangle;
        }
        return shape;
    }

    public void setShape(TSShape shape) {
        this.shape = shape;
    }
}
