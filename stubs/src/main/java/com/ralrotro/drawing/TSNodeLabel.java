// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

/**
 * A text label of a node; the offsets place it relative to the owner's center.
 */
public class TSNodeLabel extends TSSolidGeometricObject {

    private String text;
    private double offsetX;
    private double offsetY;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setName(Object name) {
        setText(name == null ? null : name.toString());
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getLocalOffsetX() {
        return offsetX;
    }

    public double getLocalOffsetY() {
        return offsetY;
    }

    public void setOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    public void setLocalOffset(double x, double y) {
        setOffset(x, y);
    }

    private TSSolidGeometricObject solidOwner() {
        return getOwner() instanceof TSSolidGeometricObject ? (TSSolidGeometricObject) getOwner() : null;
    }

    public double getCenterX() {
        TSSolidGeometricObject o = solidOwner();
        return o == null ? centerX : o.getCenterX() + offsetX;
    }

    public double getCenterY() {
        TSSolidGeometricObject o = solidOwner();
        return o == null ? centerY : o.getCenterY() + offsetY;
    }

    public void setCenter(double x, double y) {
        TSSolidGeometricObject o = solidOwner();
        if (o == null) {
            super.setCenter(x, y);
        } else {
            offsetX = x - o.getCenterX();
            offsetY = y - o.getCenterY();
        }
    }
}
