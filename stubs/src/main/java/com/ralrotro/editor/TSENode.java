// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSENodeUI;

/**
 * A node shown in a graph window.
 */
public class TSENode extends TSDNode implements TSESolidObject {

    private TSEObjectUI ui;

    public TSENode() {
        setUI(new TSEDefaultNodeUI());
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    /**
     * The UI the node had before a temporary one replaced it, or null.
     */
    private TSENodeUI originalUI;

    private double originalWidth;
    private double originalHeight;

    public double getOriginalWidth() {
        return originalWidth;
    }

    public double getOriginalHeight() {
        return originalHeight;
    }

    /**
     * The size the node was made with, kept apart from its current size.
     */
    public void setOriginalSize(double width, double height) {
        originalWidth = width;
        originalHeight = height;
    }

    public TSENodeUI getOriginalUI() {
        return originalUI;
    }

    public void setOriginalUI(TSENodeUI originalUI) {
        this.originalUI = originalUI;
    }

    protected com.ralrotro.drawing.TSConnector newConnector() {
        return new TSEConnector();
    }

    protected com.ralrotro.drawing.TSNodeLabel newLabel() {
        return new TSENodeLabel();
    }

    public void setUI(TSEObjectUI ui) {
        this.ui = ui;
        if (ui != null) {
            ui.setOwner(this);
        }
    }

    /**
     * The text of a node is its tag.
     */
    public String getText() {
        return getTag() == null ? null : getTag().toString();
    }

    public void resize() {
        if (ui instanceof TSENodeUI) {
            ((TSENodeUI) ui).fitOwnerSize();
        }
    }

    /**
     * Takes over the size, tag, visibility and a copy of the UI of another node.
     */
    public void copy(Object other) {
        copy(other, false);
    }

    /**
     * As copy(Object); with initialize the position is taken over as well.
     */
    public void copy(Object other, boolean initialize) {
        if (!(other instanceof TSENode)) {
            return;
        }
        TSENode n = (TSENode) other;
        setSize(n.getWidth(), n.getHeight());
        setTag(n.getTag());
        setVisible(n.isVisible());
        setResizability(n.getResizability());
        setOriginalSize(n.getOriginalWidth(), n.getOriginalHeight());
        if (n.getUI() != null) {
            setUI((TSEObjectUI) n.getUI().clone());
        }
        if (initialize) {
            setCenter(n.getCenterX(), n.getCenterY());
        }
    }
}
