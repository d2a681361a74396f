// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Rectangle;

/**
 * A UI that fills and outlines the owner's bounds, then writes its text.
 */
public class TSERectangularUI extends TSEAnnotatedUI {

    private TSEColor borderColor = TSEColor.black;
    private TSEColor selectedColor = new TSEColor(0, 0, 255);
    private boolean borderDrawn = true;
    private boolean transparent;

    public TSESolidObject getOwner() {
        TSEObject o = super.getOwner();
        return o instanceof TSESolidObject ? (TSESolidObject) o : null;
    }

    public TSEColor getDefaultFillColor() {
        return TSEColor.white;
    }

    public TSEColor getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(TSEColor borderColor) {
        this.borderColor = borderColor;
    }

    public TSEColor getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(TSEColor selectedColor) {
        this.selectedColor = selectedColor;
    }

    public boolean isBorderDrawn() {
        return borderDrawn;
    }

    public void setBorderDrawn(boolean borderDrawn) {
        this.borderDrawn = borderDrawn;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    /**
     * Makes the owner just big enough for its text.
     */
    public void fitOwnerSize() {
        TSESolidObject o = getOwner();
        if (o != null) {
            updateTextWidthAndHeight();
            o.setSize(Math.max(getTextWidth() + 8, 10), Math.max(getTextHeight() + 4, 10));
        }
    }

    public void draw(TSEGraphics g) {
        Rectangle r = g.getTSTransform().boundsToDevice(getBounds());
        if (!transparent && getFillColor() != null) {
            g.setColor(getFillColor());
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (borderDrawn && borderColor != null) {
            g.setColor(borderColor);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
        drawText(g);
        if (getOwner() != null && getOwner().isSelected()) {
            drawSelected(g);
        }
    }

    /**
     * Marks a selected owner with a frame in the selection color.
     */
    public void drawSelected(TSEGraphics g) {
        Rectangle r = g.getTSTransform().boundsToDevice(getBounds());
        g.setColor(selectedColor);
        g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
    }
}
