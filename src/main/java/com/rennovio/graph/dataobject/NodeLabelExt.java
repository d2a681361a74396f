package com.rennovio.graph.dataobject;

import com.ralrotro.drawing.TSNodeLabel;

import java.io.Serializable;

/**
 * Class NodeLabelExt declares variables to construct labels and icons.
 */

@SuppressWarnings("serial")
public class NodeLabelExt extends TSNodeLabel implements Serializable {

    /**
     * Value of the node label.
     */
    private String text;

    /**
     * Geometry of the node label.
     */
    private GeometryExt geometry;

    /**
     * UI of the node label.
     */
    private UIExt ui;

    /**
     * Returns the GeometryExt instance of the node label.
     *
     * @return instance of GeometryExt.
     */
    public GeometryExt getGeometry() {
        // Can return null, both before setGeometry is called and after clearReferences.
        return geometry;
    }

    /**
     * Returns the text of the node label.
     *
     * @return text of the node label.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Returns the instance of UIExt of the node label.
     *
     * @return instance of UIExt.
     */

    public UIExt getUi() {
        return ui;
    }

    /**
     * Sets the geometry of the node label.
     *
     * @param geometry geometry of the node label.
     */
    public void setGeometry(GeometryExt geometry) {
        this.geometry = geometry;
    }

    /**
     * Sets the text of the node label.
     *
     * @param value text of the node label.
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Sets the UI of the node label.
     *
     * @param ui UI of the node label.
     */
    public void setUi(UIExt ui) {
        this.ui = ui;
    }

    /**
     * The geometry is released, with its connectors and nested label. The label's own TSNodeLabel
     * state is not cleared here.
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
    }
}
