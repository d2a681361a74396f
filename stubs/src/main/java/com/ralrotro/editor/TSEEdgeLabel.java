// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.editor.ui.TSEDefaultLabelUI;
import com.ralrotro.editor.ui.TSELabelUI;

/**
 * A edge label shown in a graph window.
 */
public class TSEEdgeLabel extends TSEdgeLabel implements TSESolidObject {

    private TSEObjectUI ui;

    public TSEEdgeLabel() {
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
     * The text of a edge label is its tag.
     */
    public String getText() {
        return getTag() == null ? null : getTag().toString();
    }

    /**
     * Setting the text sets the tag, so getText returns the text set.
     */
    public void setText(String text) {
        super.setText(text);
        setTag(text);
    }

    public void resize() {
        if (ui instanceof TSELabelUI) {
            ((TSELabelUI) ui).fitOwnerSize();
        }
    }
}
