/*
 * Holds a geometry record: position, size, original size, several offset pairs, visibility and
 * movability flags, a resize code, an optional NodeLabel and an ordered list of Connector objects.
 * It converts to and from XML through Castor. A primitive cannot be null, so each primitive value
 * is paired with a has-flag. The set methods store the value and raise the flag, the delete
 * methods only lower it, and the has methods report it, so callers can tell "never set" from a
 * real zero or false. The connector vector is created once and changed in place, and getConnector
 * exposes it directly.
 */
package com.rennovio.domain.graph.ugt;

import com.rennovio.domain.graph.CommonDomainObj;

public class Geometry extends CommonDomainObj {
    /**
     * Every primitive value field below is followed by a _has_ flag that becomes true only when
     * its setter runs and false again when its delete method runs; deleting never resets the value
     * itself.
     */
    private boolean _visible;

    private boolean _has_visible;

    private double _x;

    private boolean _has_x;

    private double _y;

    private boolean _has_y;

    private double _width;

    private boolean _has_width;

    private double _height;

    private boolean _has_height;

    /**
     * The only integer value; it has its own presence flag like the doubles and booleans.
     */
    private int _resize;

    private boolean _has_resize;

    private double _originalWidth;

    private boolean _has_originalWidth;

    private double _originalHeight;

    private boolean _has_originalHeight;

    /**
     * Created once in the constructor and never replaced, only cleared and refilled.
     */
    private java.util.Vector<Connector> _connectors;

    private boolean _movable;

    private boolean _has_movable;

    private boolean _specified;

    private boolean _has_specified;

    private double _offsetX;

    private boolean _has_offsetX;

    private double _offsetY;

    private boolean _has_offsetY;

    private double _magnifiedX;

    private boolean _has_magnifiedX;

    private double _magnifiedY;

    private boolean _has_magnifiedY;

    /**
     * No presence flag: null means no label.
     */
    private NodeLabel _nodeLabel;

    private double _fractionOffsetX;

    private boolean _has_fractionOffsetX;

    private double _fractionOffsetY;

    private boolean _has_fractionOffsetY;

    private double _distanceOffsetX;

    private boolean _has_distanceOffsetX;

    private double _distanceOffsetY;

    private boolean _has_distanceOffsetY;

    public Geometry() {
        super();
        // Numeric fields start at 0.0, 0 or false and every flag starts false, so hasX() stays
        // false until setX runs.
        this._connectors = new java.util.Vector<Connector>();
    }

    public void addConnector(Connector vConnector)
            throws java.lang.IndexOutOfBoundsException {
        this._connectors.addElement(vConnector);
    }

    public void addConnector(int index, Connector vConnector)
            throws java.lang.IndexOutOfBoundsException {
        // An index equal to the current count appends; a negative or larger one throws and leaves
        // the list unchanged.
        this._connectors.insertElementAt(vConnector, index);
    }

    public java.util.Enumeration<Connector> enumerateConnector() {
        return this._connectors.elements();
    }

    public void deleteDistanceOffsetX() {
        // Lowers only the flag; getDistanceOffsetX keeps returning the old number, so check
        // hasDistanceOffsetX before trusting it.
        this._has_distanceOffsetX = false;
    }

    public void deleteDistanceOffsetY() {
        this._has_distanceOffsetY = false;
    }

    public void deleteFractionOffsetX() {
        this._has_fractionOffsetX = false;
    }

    public void deleteFractionOffsetY() {
        this._has_fractionOffsetY = false;
    }

    public void deleteHeight() {
        this._has_height = false;
    }

    public void deleteMagnifiedX() {
        this._has_magnifiedX = false;
    }

    public void deleteMagnifiedY() {
        this._has_magnifiedY = false;
    }

    public void deleteMovable() {
        this._has_movable = false;
    }

    public void deleteOffsetX() {
        this._has_offsetX = false;
    }

    public void deleteOffsetY() {
        this._has_offsetY = false;
    }

    public void deleteOriginalHeight() {
        this._has_originalHeight = false;
    }

    public void deleteOriginalWidth() {
        this._has_originalWidth = false;
    }

    public void deleteResize() {
        this._has_resize = false;
    }

    public void deleteSpecified() {
        this._has_specified = false;
    }

    public void deleteVisible() {
        this._has_visible = false;
    }

    public void deleteWidth() {
        this._has_width = false;
    }

    public void deleteX() {
        // Example: after setX(3.5) and then deleteX(), hasX() is false while getX() still returns
        // 3.5.
        this._has_x = false;
    }

    public void deleteY() {
        this._has_y = false;
    }

    public java.util.Vector<Connector> getConnector() {
        // Returns the live vector, not a copy; edits through it change this object.
        return this._connectors;
    }

    public double getDistanceOffsetX() {
        // Returns the stored number whether or not it is marked present, and 0.0 if it was never
        // set.
        return this._distanceOffsetX;
    }

    public double getDistanceOffsetY() {
        return this._distanceOffsetY;
    }

    public double getFractionOffsetX() {
        return this._fractionOffsetX;
    }

    public double getFractionOffsetY() {
        return this._fractionOffsetY;
    }

    public double getHeight() {
        return this._height;
    }

    public double getMagnifiedX() {
        return this._magnifiedX;
    }

    public double getMagnifiedY() {
        return this._magnifiedY;
    }

    public boolean getMovable() {
        return this._movable;
    }

    public NodeLabel getNodeLabel() {
        return this._nodeLabel;
    }

    public double getOffsetX() {
        return this._offsetX;
    }

    public double getOffsetY() {
        return this._offsetY;
    }

    public double getOriginalHeight() {
        return this._originalHeight;
    }

    public double getOriginalWidth() {
        return this._originalWidth;
    }

    public int getResize() {
        // Returns whatever integer was last set; no range is enforced here.
        return this._resize;
    }

    public boolean getSpecified() {
        return this._specified;
    }

    public boolean getVisible() {
        return this._visible;
    }

    public double getWidth() {
        return this._width;
    }

    public double getX() {
        return this._x;
    }

    public double getY() {
        return this._y;
    }

    public boolean hasDistanceOffsetX() {
        return this._has_distanceOffsetX;
    }

    public boolean hasDistanceOffsetY() {
        return this._has_distanceOffsetY;
    }

    public boolean hasFractionOffsetX() {
        return this._has_fractionOffsetX;
    }

    public boolean hasFractionOffsetY() {
        return this._has_fractionOffsetY;
    }

    public boolean hasHeight() {
        return this._has_height;
    }

    public boolean hasMagnifiedX() {
        return this._has_magnifiedX;
    }

    public boolean hasMagnifiedY() {
        return this._has_magnifiedY;
    }

    public boolean hasMovable() {
        return this._has_movable;
    }

    public boolean hasOffsetX() {
        return this._has_offsetX;
    }

    public boolean hasOffsetY() {
        return this._has_offsetY;
    }

    public boolean hasOriginalHeight() {
        return this._has_originalHeight;
    }

    public boolean hasOriginalWidth() {
        return this._has_originalWidth;
    }

    public boolean hasResize() {
        return this._has_resize;
    }

    public boolean hasSpecified() {
        return this._has_specified;
    }

    public boolean hasVisible() {
        return this._has_visible;
    }

    public boolean hasWidth() {
        return this._has_width;
    }

    public boolean hasX() {
        return this._has_x;
    }

    public boolean hasY() {
        return this._has_y;
    }

    @Override
    public boolean isValid() {
        // A ValidationException becomes false; any other exception still propagates.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    @Override
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    @Override
    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
            org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void removeAllConnector() {
        this._connectors.removeAllElements();
    }

    public Connector removeConnector(int index) {
        // elementAt runs before the removal, so an out-of-range index throws and nothing is
        // removed.
        Object obj = this._connectors.elementAt(index);
        this._connectors.removeElementAt(index);
        return (Connector) obj;
    }

    public void setConnector(int index, Connector vConnector)
            throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index > this._connectors.size()) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces the connector already stored at that position instead of inserting a new one.
        this._connectors.setElementAt(vConnector, index);
    }

    public void setConnector(java.util.Vector<Connector> vConnectorList) {
        // The argument is copied before clearing, so passing this object's own getConnector()
        // vector keeps its entries instead of emptying it before it is read.
        java.util.Vector<Connector> copy = new java.util.Vector<Connector>(vConnectorList);
        this._connectors.removeAllElements();
        this._connectors.addAll(copy);
    }

    public void setDistanceOffsetX(double _distanceOffsetX) {
        // The value and its flag are set together, so setting 0.0 still marks the offset as
        // present.
        this._distanceOffsetX = _distanceOffsetX;
        this._has_distanceOffsetX = true;
    }

    public void setDistanceOffsetY(double _distanceOffsetY) {
        this._distanceOffsetY = _distanceOffsetY;
        this._has_distanceOffsetY = true;
    }

    public void setFractionOffsetX(double _fractionOffsetX) {
        this._fractionOffsetX = _fractionOffsetX;
        this._has_fractionOffsetX = true;
    }

    public void setFractionOffsetY(double _fractionOffsetY) {
        this._fractionOffsetY = _fractionOffsetY;
        this._has_fractionOffsetY = true;
    }

    public void setHeight(double _height) {
        this._height = _height;
        this._has_height = true;
    }

    public void setMagnifiedX(double _magnifiedX) {
        this._magnifiedX = _magnifiedX;
        this._has_magnifiedX = true;
    }

    public void setMagnifiedY(double _magnifiedY) {
        this._magnifiedY = _magnifiedY;
        this._has_magnifiedY = true;
    }

    public void setMovable(boolean _movable) {
        this._movable = _movable;
        this._has_movable = true;
    }

    public void setNodeLabel(NodeLabel _nodeLabel) {
        // Accepts null, which leaves the geometry with no label.
        this._nodeLabel = _nodeLabel;
    }

    public void setOffsetX(double _offsetX) {
        this._offsetX = _offsetX;
        this._has_offsetX = true;
    }

    public void setOffsetY(double _offsetY) {
        this._offsetY = _offsetY;
        this._has_offsetY = true;
    }

    public void setOriginalHeight(double _originalHeight) {
        this._originalHeight = _originalHeight;
        this._has_originalHeight = true;
    }

    public void setOriginalWidth(double _originalWidth) {
        this._originalWidth = _originalWidth;
        this._has_originalWidth = true;
    }

    public void setResize(int _resize) {
        this._resize = _resize;
        this._has_resize = true;
    }

    public void setSpecified(boolean _specified) {
        this._specified = _specified;
        this._has_specified = true;
    }

    public void setVisible(boolean _visible) {
        this._visible = _visible;
        this._has_visible = true;
    }

    public void setWidth(double _width) {
        this._width = _width;
        this._has_width = true;
    }

    public void setX(double _x) {
        this._x = _x;
        this._has_x = true;
    }

    public void setY(double _y) {
        this._y = _y;
        this._has_y = true;
    }

    public static Object unmarshalGeometry(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Returns Object; callers cast the result to Geometry.
        return org.exolab.castor.xml.Unmarshaller.unmarshal(
                Geometry.class, reader);
    }

    @Override
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
