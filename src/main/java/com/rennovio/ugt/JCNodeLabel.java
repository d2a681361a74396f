package com.rennovio.ugt;

import com.rennovio.graph.dataobject.NodeLabelExt;

/**
 * Extended data object representation of a node label.
 */
public class JCNodeLabel extends NodeLabelExt {

    private JCGeometry geometry;
    private String text;
    private JCUI ui;
    private int id;
    private boolean isGraphInit;

    /**
     * Gets the geometry.
     * 
     * @return the geometry
     */
    @Override
    public JCGeometry getGeometry() {
        return geometry;
    }

    /**
     * Gets the text.
     * 
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the ui.
     * 
     * @return the ui
     */
    @Override
    public JCUI getUi() {
        return ui;
    }

    /**
     * Sets the geometry.
     * 
     * @param geometry the new geometry
     */
    public void setGeometry(JCGeometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Sets the text.
     * 
     * @param text the new text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the ui.
     * 
     * @param ui the new ui
     */
    public void setUi(JCUI ui) {
        this.ui = ui;
    }

    /**
     * Clears the geometry and ui references.
     */
    public void clearReferences() {
        // Each reference is asked to clear its own references before it is dropped, and the null
        // checks make repeated calls harmless.
        if (geometry != null){
            geometry.clearReferences();
            geometry = null;
        }        
        if (ui != null) {
            ui.clearReferences();
            ui = null;
        }
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
        this.isGraphInit = true;
    }

    /**
     * @return the set id once the graph is initialized; otherwise, the id of the underlying data object
     */
    public int getId() {
        // The stored id is used only when isGraphInit is true; otherwise the id comes from getID,
        // narrowed to int.
        if (isGraphInit)
            return id;
        else
            return (int) this.getID();
    }

}
