// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editorx.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws a node as a polygon. The polygon points are percentages of the node's width and height,
 * from its bottom left corner.
 */
public class TSEPolygonNodeUI extends TSEDefaultNodeUI {

    private Polygon polygon = defaultPolygon();

    private static Polygon defaultPolygon() {
        return new Polygon(new int[] {0, 0, 100, 100}, new int[] {0, 100, 100, 0}, 4);
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon == null ? defaultPolygon() : polygon;
    }

    /**
     * Reads a polygon written as "[ count (x, y) (x y) ... ]".
     */
    public void setPolygon(String text) {
        Matcher m = Pattern.compile("-?[0-9]+(\\.[0-9]+)?").matcher(text);
        if (!m.find()) {
            return;
        }
        int count = (int) Double.parseDouble(m.group());
        Polygon p = new Polygon();
        for (int i = 0; i < count && m.find(); i++) {
            double x = Double.parseDouble(m.group());
            if (!m.find()) {
                break;
            }
            p.addPoint((int) x, (int) Double.parseDouble(m.group()));
        }
        setPolygon(p);
    }

    /**
     * The polygon in device pixels for the owner's current bounds.
     */
    protected Polygon devicePolygon(TSEGraphics g) {
        TSConstRect b = getBounds();
        Polygon p = new Polygon();
        for (int i = 0; i < polygon.npoints; i++) {
            double x = b.getLeft() + b.getWidth() * polygon.xpoints[i] / 100.0;
            double y = b.getBottom() + b.getHeight() * polygon.ypoints[i] / 100.0;
            p.addPoint(g.getTSTransform().xToDevice(x), g.getTSTransform().yToDevice(y));
        }
        return p;
    }

    public void draw(TSEGraphics g) {
        Polygon p = devicePolygon(g);
        if (!isTransparent() && getFillColor() != null) {
            g.setColor(getFillColor());
            g.fillPolygon(p);
        }
        if (isBorderDrawn() && getBorderColor() != null) {
            g.setColor(getBorderColor());
            g.drawPolygon(p);
        }
        drawText(g);
        if (getOwner() != null && getOwner().isSelected()) {
            drawSelected(g);
        }
        drawConnectors(g, false, false);
    }
}
