// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSEdge;

/**
 * An edge shown in a graph window.
 */
public class TSEEdge extends TSEdge implements TSEObject {

    private TSEObjectUI ui;

    public TSEEdge() {
        setUI(newEdgeUI());
    }

    /**
     * The UI a new edge gets; an application's edge class overrides it to give its own.
     */
    protected TSEEdgeUI newEdgeUI() {
        return new TSEDefaultEdgeUI();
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

    protected TSEdgeLabel newLabel() {
        return new TSEEdgeLabel();
    }

    /**
     * The text of an edge is its tag.
     */
    public String getText() {
        return getTag() == null ? null : getTag().toString();
    }
}
