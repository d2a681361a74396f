// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editorx.ui;

import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;

import java.util.List;

/**
 * Draws a node as its text, with a margin around the text.
 */
public class TSETextNodeUI extends TSEDefaultNodeUI {

    public static final TSEInspectorPropertyID MARGIN_WIDTH_ID = new TSEInspectorPropertyID("Margin Width", Double.class);
    public static final TSEInspectorPropertyID MARGIN_HEIGHT_ID = new TSEInspectorPropertyID("Margin Height", Double.class);

    private double marginWidth = 4;
    private double marginHeight = 2;

    public TSETextNodeUI() {
        setBorderDrawn(false);
        setTransparent(true);
    }

    public void fitOwnerSize() {
        if (getOwner() != null) {
            updateTextWidthAndHeight();
            getOwner().setSize(getTextWidth() + 2 * marginWidth, getTextHeight() + 2 * marginHeight);
        }
    }

    public void getInspectorPropertyIDs(List idList) {
        super.getInspectorPropertyIDs(idList);
        idList.add(MARGIN_WIDTH_ID);
        idList.add(MARGIN_HEIGHT_ID);
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (id == MARGIN_WIDTH_ID) {
            return new TSEInspectorProperty(Double.valueOf(marginWidth));
        }
        if (id == MARGIN_HEIGHT_ID) {
            return new TSEInspectorProperty(Double.valueOf(marginHeight));
        }
        return super.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        if (id == MARGIN_WIDTH_ID) {
            marginWidth = ((Number) property.getValue()).doubleValue();
            return 1;
        }
        if (id == MARGIN_HEIGHT_ID) {
            marginHeight = ((Number) property.getValue()).doubleValue();
            return 1;
        }
        return super.setInspectorProperty(id, property);
    }
}
