// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.editor.ui.TSEDefaultConnectorUI;
import com.ralrotro.editor.ui.TSEConnectorUI;

/**
 * A connector shown in a graph window.
 */
public class TSEConnector extends TSConnector implements TSESolidObject {

    private TSEObjectUI ui;

    public TSEConnector() {
        setUI(new TSEDefaultConnectorUI());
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

    public TSEConnectorUI getConnectorUI() {
        return ui instanceof TSEConnectorUI ? (TSEConnectorUI) ui : null;
    }

    /**
     * The text of a connector is its tag.
     */
    public String getText() {
        return getTag() == null ? null : getTag().toString();
    }

    public void resize() {
        if (ui instanceof TSEConnectorUI) {
            ((TSEConnectorUI) ui).fitOwnerSize();
        }
    }
}
