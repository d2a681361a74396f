package com.rennovio.graph.editor;

import com.rennovio.graph.dataobject.ConnectorExt;
import com.rennovio.graph.dataobject.GeometryExt;
import com.rennovio.graph.dataobject.NodeLabelExt;
import com.rennovio.graph.dataobject.UIExt;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.ui.TSENodeUI;

import java.util.Vector;

/**
 * Node of the editors together with the data stored for it in the graph document: id, text, background color, reference, geometry and UI. While the graph is built from a document
 * (isGraphInit), geometry and UI are returned as loaded; otherwise they are brought up to date
 * from the node first.
 */
public class NodeExt extends TSENode {

    protected int id;

    protected String text;

    protected String bgColor;

    protected String reference;

    protected String valueFont;

    protected String currentColor;

    protected boolean isGraphInit;

    private GeometryExt geometry;

    private UIExt ui;

    public NodeExt() {
        super();
    }

    /**
     * Any id of zero or below counts as unset, and the identifier from getID() is used instead.
     */
    public int getId() {
        if (id > 0) {
            return id;
        }
        // The cast to int keeps only what fits an int, so two large identifiers can give the same
        // id.
        return (int) getID();
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getValueFont() {
        return valueFont;
    }

    public void setValueFont(String valueFont) {
        this.valueFont = valueFont;
    }

    public String getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(String currentColor) {
        this.currentColor = currentColor;
    }

    /**
     * Puts the loaded connectors on this node and applies their stored offsets, visibility and
     * size.
     */
    public void initConnectorValues(Vector connectors) {
        for (Object o : connectors) {
            if (o instanceof ConnectorExt) {
                ConnectorExt c = (ConnectorExt) o;
                // A connector that already has an owner, this node or another, is not added again,
                // but its stored values are still applied.
                if (c.getOwner() == null) {
                    addConnector(c);
                }
                c.initConnectorValues();
            }
        }
    }

    /**
     * Subclasses supply the geometry, UI and label data classes; this class supplies none.
     */
    protected GeometryExt getGeometryInstance() {
        return null;
    }

    protected UIExt getUIInstance() {
        return null;
    }

    protected NodeLabelExt getNodeLabelInstance() {
        return null;
    }

    /**
     * Stores the node's connectors in the geometry; subclasses that have connectors do this.
     */
    protected void setConnectors(GeometryExt result) {
    }

    public GeometryExt getGeometry() {
        // While the graph is built, the loaded geometry is returned untouched, so the values read
        // from the document are not overwritten by the node's current state.
        if (isGraphInit) {
            return geometry;
        }
        if (geometry == null) {
            geometry = getGeometryInstance();
        }
        // Without a subclass instance the geometry stays null, and null is returned on every call.
        if (geometry != null) {
            geometry.setIsNodeGeometry(true);
            // X and Y hold the node's center, not its corner.
            geometry.setX(getCenterX());
            geometry.setY(getCenterY());
            geometry.setWidth(getWidth());
            geometry.setHeight(getHeight());
            geometry.setVisible(isVisible());
            setConnectors(geometry);
        }
        return geometry;
    }

    public void setGeometry(GeometryExt geometry) {
        this.geometry = geometry;
    }

    public UIExt getUi() {
        if (isGraphInit) {
            return ui;
        }
        if (ui == null) {
            ui = getUIInstance();
        }
        // fillData runs only when the node has a UI; otherwise the stored UI data is returned as
        // it was.
        if (ui != null && getUI() != null) {
            ui.fillData(getUI());
        }
        return ui;
    }

    public void setUi(UIExt ui) {
        this.ui = ui;
    }

    public TSENodeUI getNodeUI() {
        return getUI() instanceof TSENodeUI ? (TSENodeUI) getUI() : null;
    }

    /**
     * Gives the node the size stored in its geometry, when one is stored.
     */
    public void setNodeDimensions() {
        // This reads the field, not getGeometry(), so the stored values are applied without first
        // being refreshed from the node.
        GeometryExt g = geometry;
        if (g == null) {
            return;
        }
        // Width and height are applied only as a pair; if one of them is stored alone, it is
        // ignored.
        if (g.hasWidth() && g.hasHeight()) {
            setSize(g.getWidth(), g.getHeight());
        }
        if (g.hasOriginalWidth() && g.hasOriginalHeight()) {
            setOriginalSize(g.getOriginalWidth(), g.getOriginalHeight());
        }
    }

    /**
     * Adds the label stored in the geometry to the node; the node's label factory supplies it.
     */
    public TSNodeLabel addNodeLabel() {
        GeometryExt g = geometry;
        // Only the presence of stored label data is checked here; its values are not passed to
        // addLabel.
        if (g != null && g.getNodeLabel() != null) {
            return addLabel();
        }
        return null;
    }

    /**
     * Reads a color written as "r g b" or "r,g,b", or as a number such as "#ff0000"; null for an
     * empty or unreadable text.
     */
    public TSEColor getColorFromString(String color) {
        if (color == null || color.trim().length() == 0) {
            return null;
        }
        try {
            return new TSEColor(color);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Removes one pair of double quotes around the text, if present.
     */
    public String trimQuotes(String value) {
        // The length check keeps a lone quote character as it is, since it both starts and ends
        // the text.
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * The id, valueFont and currentColor keep their values; geometry and UI clear their own
     * references before they are dropped.
     */
    public void clearReferences() {
        if (geometry != null) {
            geometry.clearReferences();
            geometry = null;
        }
        if (ui != null) {
            ui.clearReferences();
            ui = null;
        }
        text = null;
        bgColor = null;
        reference = null;
        clear();
    }
}
