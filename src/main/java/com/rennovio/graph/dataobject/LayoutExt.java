package com.rennovio.graph.dataobject;

import com.rennovio.graph.editor.ApplicationObject;

import java.io.Serializable;

/**
 * Class LayoutExt holds the layout style, the respect shapes flag
 * and the margin spacing of the layout.
 *
 * @see com.rennovio.graph.dataobject.MarginSpacingExt
 */

public class LayoutExt implements Serializable, ApplicationObject {

    /**
     * Style is used for Layout.
     */
    private String style;

    /**
     * Whether the layout respects node shapes.
     */
    private boolean respectShapes;

    /**
     * Whether the respect shapes value is set.
     */
    private boolean hasRespectShapes;

    /**
     * Instance of MarginSpacingExt class.
     */
    private MarginSpacingExt marginSpacing;


    /**
     * Created lazily, so this never returns null and calling it puts an empty margin spacing on
     * the layout.
     */
    public MarginSpacingExt getMarginSpacing() {
        if (marginSpacing == null) {
            marginSpacing = new MarginSpacingExt();
        }

        return this.marginSpacing;
    }

    /**
     * Returns the RespectShapes value.
     */
    public boolean getRespectShapes() {
        return respectShapes;
    }

    /**
     * Returns the style instance.
     */
    public String getStyle() {
        return this.style;
    }

    /**
     * Returns whether the respectShapes value is set.
     */
    public boolean hasRespectShapes() {
        return hasRespectShapes;
    }

    /**
     * This is callback method which sets the instance of MarginSpacingExt.
     */
    public void setMarginSpacing(MarginSpacingExt marginSpacing) {
        this.marginSpacing = marginSpacing;
    }

    /**
     * Sets the RespectShapes value.
     */
    public void setRespectShapes(boolean respectShapes) {
        // The has-flag stays true once set; there is no method here that clears it.
        this.respectShapes = respectShapes;
        this.hasRespectShapes = true;
    }

    /**
     * This is call back method used for Setting style.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * After this, getMarginSpacing creates a new empty margin spacing instead of returning null.
     */
    public void clearReferences() {
        if (marginSpacing != null) {
            marginSpacing.clearReferences();
            marginSpacing = null;
        }
    }

    /**
     * Unlike the other data objects, this returns null instead of itself.
     */
    public ApplicationObject getDataContainer() {
     return null;
    }

    public void fillDataContainer(ApplicationObject arg0) {
    }
}
