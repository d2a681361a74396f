// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * Draws the background of a graph: a color and optionally an image, placed once at a world
 * position or tiled over the visible area.
 */
public class TSEGraphUI extends TSEObjectUI {

    public static final int BACKGROUND_IMAGE_STYLE_NONE = 0;
    public static final int BACKGROUND_IMAGE_STYLE_FIXED = 1;

    private TSEColor backgroundColor = TSEColor.white;
    private TSEColor selectedColor = new TSEColor(0, 0, 255);
    private TSEImage backgroundImage;
    private int backgroundImageStyle;
    private boolean backgroundImageTiled;
    private int backgroundImageMinimumTileStep = 1;
    private double backgroundImageX;
    private double backgroundImageY;

    public TSEGraph getOwnerGraph() {
        return getOwner() instanceof TSEGraph ? (TSEGraph) getOwner() : null;
    }

    public TSEColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(TSEColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public TSEColor getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(TSEColor selectedColor) {
        this.selectedColor = selectedColor;
    }

    public TSEImage getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(TSEImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getBackgroundImageStyle() {
        return backgroundImageStyle;
    }

    public void setBackgroundImageStyle(int style) {
        backgroundImageStyle = style;
    }

    public boolean isBackgroundImageTiled() {
        return backgroundImageTiled;
    }

    public void setBackgroundImageTiled(boolean tiled) {
        backgroundImageTiled = tiled;
    }

    public int getBackgroundImageMinimumTileStep() {
        return backgroundImageMinimumTileStep;
    }

    public void setBackgroundImageMinimumTileStep(int step) {
        backgroundImageMinimumTileStep = step;
    }

    public double getBackgroundImageX() {
        return backgroundImageX;
    }

    public void setBackgroundImageX(double x) {
        backgroundImageX = x;
    }

    public double getBackgroundImageY() {
        return backgroundImageY;
    }

    public void setBackgroundImageY(double y) {
        backgroundImageY = y;
    }

    public void draw(TSEGraphics g) {
        Rectangle r = g.getTSTransform().getDeviceBounds();
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        Image image = backgroundImage == null ? null : backgroundImage.getImage();
        if (image == null) {
            return;
        }
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (backgroundImageTiled) {
            int stepX = Math.max(w, backgroundImageMinimumTileStep);
            int stepY = Math.max(h, backgroundImageMinimumTileStep);
            for (int x = r.x; x < r.x + r.width; x += stepX) {
                for (int y = r.y; y < r.y + r.height; y += stepY) {
                    g.drawImage(image, x, y, null);
                }
            }
        } else {
            g.drawImage(image, g.getTSTransform().xToDevice(backgroundImageX),
                g.getTSTransform().yToDevice(backgroundImageY), null);
        }
    }
}
