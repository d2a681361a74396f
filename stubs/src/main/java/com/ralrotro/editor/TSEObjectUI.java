// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.util.TSProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one shown object. A UI has named properties and can be copied onto another UI.
 */
public class TSEObjectUI implements Cloneable, TSEInspectable {

    private TSEObject owner;
    private Map properties = new LinkedHashMap();

    public TSEObject getOwner() {
        return owner;
    }

    public void setOwner(TSEObject owner) {
        this.owner = owner;
    }

    public void nullifyOwner() {
        owner = null;
    }

    /**
     * Draws the owner; the base UI draws nothing.
     */
    public void draw(TSEGraphics graphics) {
    }

    public void drawSelected(TSEGraphics graphics) {
        draw(graphics);
    }

    /**
     * Draws the outline of the owner's bounds, as shown while it is dragged.
     */
    public void drawOutline(TSEGraphics graphics) {
        java.awt.Rectangle r = graphics.getTSTransform().boundsToDevice(getBounds());
        graphics.setColor(java.awt.Color.gray);
        graphics.drawRect(r.x, r.y, r.width, r.height);
    }

    public void drawGrapples(TSEGraphics graphics) {
    }

    public void drawGrappleOutlines(TSEGraphics graphics) {
    }

    public TSConstRect getBounds() {
        return owner == null ? new TSConstRect(0, 0, 0, 0) : owner.getBounds();
    }

    /**
     * The world area to repaint when the owner changes: its bounds and a small margin.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expTransform) {
        TSConstRect b = getBounds();
        double m = transform == null ? 2 : 2 / transform.getScaleX();
        return new TSConstRect(b.getLeft() - m, b.getBottom() - m, b.getRight() + m, b.getTop() + m);
    }

    public boolean intersects(TSConstRect r) {
        return getBounds().intersects(r);
    }

    public boolean intersects(double x1, double y1, double x2, double y2) {
        return intersects(new TSConstRect(x1, y1, x2, y2));
    }

    public void setProperty(TSProperty property) {
        properties.put(property.getName(), property);
    }

    public TSProperty getProperty(String name) {
        return (TSProperty) properties.get(name);
    }

    public List getProperties() {
        return new ArrayList(properties.values());
    }

    public List getChangedProperties() {
        return getProperties();
    }

    /**
     * Takes over the properties of the given UI.
     */
    public void copy(TSEObjectUI source) {
        properties = new LinkedHashMap(source.properties);
    }

    public void reset() {
        properties.clear();
    }

    public Object clone() {
        try {
            TSEObjectUI copy = (TSEObjectUI) super.clone();
            copy.owner = null;
            copy.properties = new LinkedHashMap(properties);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public void getInspectorPropertyIDs(List idList) {
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        return null;
    }

    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        return 0;
    }
}
