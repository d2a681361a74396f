package com.rennovio.lct.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSENodeUI;

/**
 * Node UI that paints the owner node as a plain rectangle, with yellow as the fill used when no
 * other fill color is set.
 */
public class ExRectNodeUI extends TSENodeUI {
    /**
     * Draws the node as a rectangle over its local bounds, followed by the
     * label, the child graph mark, the hide mark and the constraint badge.
     */
    @Override
    public void draw( TSEGraphics graphics ) {
        // Nothing is drawn while the UI has no owner node.
        if (getOwnerNode() != null) {
            TSESolidObject solidObject = getOwnerNode();
            // The fill comes before the border so the border is painted on top of it.
            if (! isTransparent() ) {
                graphics.setColor(getFillColor());
                graphics.fillRect(solidObject.getLocalBounds());
    
            }
            if (isBorderDrawn()) {
                graphics.setColor(getBorderColor());
                graphics.drawRect(solidObject.getLocalBounds());
            }

            // Draw node label.
            if(this.getOwner().getText() != null) {
                drawText(graphics);
            }
    
            // Draw child graph mark if the node has a child graph.
            if (getOwnerNode().getChildGraph() != null) {
                drawChildGraphMark(graphics);
            }
            // Draw hide mark if the node has hidden nodes/edges
            if (hasHideMark()) {
                drawHideMark(graphics);
            }

            // Draw constraint badge
            drawConstraintBadge(graphics);
        }
    }
    
    @Override
    public TSEColor getDefaultFillColor() {
        // Supplies the fill color used when no fill color has been set on this UI.
        return TSEColor.yellow;
    }
}
