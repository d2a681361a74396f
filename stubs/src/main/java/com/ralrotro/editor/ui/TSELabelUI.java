// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.editor.graphics.TSEGraphics;

/**
 * Draws a label: its text only.
 */
public class TSELabelUI extends TSERectangularUI {

    public TSELabelUI() {
        setBorderDrawn(false);
        setTransparent(true);
    }

    public void draw(TSEGraphics g) {
        if (getOwner() != null && getOwner().isVisible()) {
            super.draw(g);
        }
    }
}
