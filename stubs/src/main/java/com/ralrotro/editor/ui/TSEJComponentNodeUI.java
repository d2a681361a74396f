// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Component;
import java.awt.Rectangle;
import javax.swing.JComponent;

/**
 * Draws a node with a Swing component painted into its bounds.
 */
public class TSEJComponentNodeUI extends TSEDefaultNodeUI {

    private JComponent component;
    private int minimumJComponentSize = 1;
    private int maximumJComponentSize = Integer.MAX_VALUE;

    public JComponent getJComponent() {
        return component;
    }

    public void setJComponent(JComponent component) {
        this.component = component;
    }

    public int getMinimumJComponentSize() {
        return minimumJComponentSize;
    }

    public void setMinimumJComponentSize(int size) {
        minimumJComponentSize = size;
    }

    public int getMaximumJComponentSize() {
        return maximumJComponentSize;
    }

    public void setMaximumJComponentSize(int size) {
        maximumJComponentSize = size;
    }

    /**
     * The window holding the graph window this UI draws in, or null.
     */
    public TSEGraphWindow getParentWindow() {
        return getOwnerNode() == null || getOwnerNode().getOwnerGraph() == null ? null
            : ((com.ralrotro.editor.TSEGraph) getOwnerNode().getOwnerGraph()).getGraphWindow();
    }

    /**
     * Whether the component can be shown live: it needs one and a window showing the node.
     */
    protected boolean canRun() {
        return component != null && getParentWindow() != null;
    }

    /**
     * Whether the owner lies in the visible world area.
     */
    protected boolean shouldBeOnscreen(com.ralrotro.editor.TSTransform transform) {
        return getBounds().intersects(transform.getWorldBounds());
    }

    protected void updateLocationFromOwner(com.ralrotro.editor.TSTransform transform) {
        if (component != null) {
            Rectangle r = transform.boundsToDevice(getBounds());
            component.setLocation(r.x, r.y);
        }
    }

    protected void updateSizeFromOwner(com.ralrotro.editor.TSTransform transform) {
        if (component != null) {
            Rectangle r = transform.boundsToDevice(getBounds());
            component.setSize(Math.max(minimumJComponentSize, Math.min(maximumJComponentSize, r.width)),
                Math.max(minimumJComponentSize, Math.min(maximumJComponentSize, r.height)));
        }
    }

    /**
     * Places and sizes the component over the owner, shown only while the owner is visible.
     */
    protected void update(com.ralrotro.editor.TSTransform transform) {
        if (component == null) {
            return;
        }
        updateLocationFromOwner(transform);
        updateSizeFromOwner(transform);
        component.setVisible(shouldBeOnscreen(transform));
    }

    /**
     * Paints the component at the given device position and size.
     */
    public void drawProxy(TSEGraphics g, int x, int y, int width, int height) {
        if (component == null) {
            return;
        }
        int w = Math.max(minimumJComponentSize, Math.min(maximumJComponentSize, width));
        int h = Math.max(minimumJComponentSize, Math.min(maximumJComponentSize, height));
        component.setBounds(0, 0, w, h);
        component.doLayout();
        java.awt.Graphics cg = g.create(x, y, w, h);
        try {
            component.paint(cg);
        } finally {
            cg.dispose();
        }
    }

    public void draw(TSEGraphics g) {
        Rectangle r = g.getTSTransform().boundsToDevice(getBounds());
        if (component == null) {
            super.draw(g);
        } else {
            drawProxy(g, r.x, r.y, r.width, r.height);
        }
    }
}
