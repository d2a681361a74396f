// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.editor.ui.TSEDefaultLabelUI;
import com.ralrotro.editor.ui.TSELabelUI;

/**
 * A node label shown in a graph window.
 */
public class TSENodeLabel extends TSNodeLabel implements TSESolidObject {

    private TSEObjectUI ui;

    public TSENodeLabel() {
        setUI(new TSEDefaultLabelUI());
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    public void setUI(TSEObjectUI ui) {
        this.ui = ui;
        if (ui != null) {
            ui.setOwner(this);
        }
    }

    /**
     * The text of a node label is its tag.
     */
    public String getText() {
        return getTag() == null ? null : getTag().toString();
    }

    public void resize() {
        if (ui instanceof TSELabelUI) {
            ((TSELabelUI) ui).fitOwnerSize();
        }
    }

    /**
     * Places the label on a side of its node ("top", "bottom", "left", "right") at a distance.
     */
    public void setOffset(String side, double distance) {
        if (!(getOwner() instanceof com.ralrotro.drawing.TSSolidGeometricObject)) {
            return;
        }
        com.ralrotro.drawing.TSSolidGeometricObject o = (com.ralrotro.drawing.TSSolidGeometricObject) getOwner();
        double dx = 0;
        double dy = 0;
        if ("top".equals(side)) {
            dy = (o.getHeight() + getHeight()) / 2 + distance;
        } else if ("bottom".equals(side)) {
            dy = -((o.getHeight() + getHeight()) / 2 + distance);
        } else if ("left".equals(side)) {
            dx = -((o.getWidth() + getWidth()) / 2 + distance);
        } else if ("right".equals(side)) {
            dx = (o.getWidth() + getWidth()) / 2 + distance;
        }
        setOffset(dx, dy);
    }
}
