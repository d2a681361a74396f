// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;

/**
 * A grid drawn as points.
 */
public class TSEPointGrid extends TSEGrid {

    public void draw(TSEGraphics g) {
        TSTransform t = g.getTSTransform();
        TSConstRect w = t.getWorldBounds();
        if (getXSpacing() * t.getScaleX() < 3 || getYSpacing() * t.getScaleX() < 3) {
            return;
        }
        g.setColor(Color.gray);
        for (double x = getNearestGridX(w.getLeft()); x <= w.getRight(); x += getXSpacing()) {
            for (double y = getNearestGridY(w.getBottom()); y <= w.getTop(); y += getYSpacing()) {
                g.drawLine(t.xToDevice(x), t.yToDevice(y), t.xToDevice(x), t.yToDevice(y));
            }
        }
    }
}
