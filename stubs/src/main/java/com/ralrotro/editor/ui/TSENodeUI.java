// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.util.Iterator;

/**
 * Draws a node.
 */
public class TSENodeUI extends TSERectangularUI {

    public TSENode getOwnerNode() {
        return getOwner() instanceof TSENode ? (TSENode) getOwner() : null;
    }

    /**
     * Draws the node's visible connectors with their own UIs.
     */
    public void drawConnectors(TSEGraphics g, boolean selectedOnly, boolean highlighted) {
        TSENode node = getOwnerNode();
        if (node == null) {
            return;
        }
        for (Iterator i = node.connectors().iterator(); i.hasNext();) {
            TSConnector c = (TSConnector) i.next();
            if (c.isVisible() && (!selectedOnly || c.isSelected()) && c instanceof com.ralrotro.editor.TSEConnector) {
                TSEObjectUI ui = ((com.ralrotro.editor.TSEConnector) c).getUI();
                if (ui != null) {
                    ui.draw(g);
                }
            }
        }
    }

    /**
     * The stand-in draws no child graphs, hidden or constrained marks.
     */
    public void drawChildGraphMark(TSEGraphics g) {
    }

    public void drawHideMark(TSEGraphics g) {
    }

    public void drawConstraintBadge(TSEGraphics g) {
    }

    public boolean hasHideMark() {
        return false;
    }

    public void draw(TSEGraphics g) {
        super.draw(g);
        drawConnectors(g, false, false);
    }
}
