// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;

/**
 * A grid drawn as lines.
 */
public class TSELineGrid extends TSEGrid {

    private int subgridCount;

    public int getSubgridCount() {
        return subgridCount;
    }

    public void setSubgridCount(int count) {
        subgridCount = count;
    }

    public void draw(TSEGraphics g) {
        TSTransform t = g.getTSTransform();
        TSConstRect w = t.getWorldBounds();
        if (getXSpacing() * t.getScaleX() < 3 || getYSpacing() * t.getScaleX() < 3) {
            return;
        }
        g.setColor(new Color(220, 220, 220));
        for (double x = getNearestGridX(w.getLeft()); x <= w.getRight(); x += getXSpacing()) {
            g.drawLine(t.xToDevice(x), t.yToDevice(w.getTop()), t.xToDevice(x), t.yToDevice(w.getBottom()));
        }
        for (double y = getNearestGridY(w.getBottom()); y <= w.getTop(); y += getYSpacing()) {
            g.drawLine(t.xToDevice(w.getLeft()), t.yToDevice(y), t.xToDevice(w.getRight()), t.yToDevice(y));
        }
    }
}
