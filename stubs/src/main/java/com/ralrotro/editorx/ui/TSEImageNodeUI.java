// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editorx.ui;

import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;

import java.awt.Rectangle;

/**
 * Draws a node as an image stretched over its bounds.
 */
public class TSEImageNodeUI extends TSEDefaultNodeUI {

    private TSEImage image;

    public TSEImage getImage() {
        return image;
    }

    public void setImage(TSEImage image) {
        this.image = image;
    }

    public void draw(TSEGraphics g) {
        if (image == null || image.getImage() == null) {
            super.draw(g);
            return;
        }
        Rectangle r = g.getTSTransform().boundsToDevice(getBounds());
        g.drawImage(image.getImage(), r.x, r.y, r.width, r.height, null);
        drawText(g);
        drawConnectors(g, false, false);
    }
}
