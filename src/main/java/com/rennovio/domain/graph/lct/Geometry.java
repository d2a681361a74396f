/*
 * Holds one graph element's coordinates, sizes, offsets, flags, label, shape, points and
 * connectors as an object that Castor reads from and writes to XML. Each primitive property is
 * paired with a _has_ flag. The setter stores the value and raises the flag, the delete method
 * lowers only the flag, and the getter returns the stored value whatever the flag says. So callers
 * must use the has method to tell an unset 0 or false from a real one. Points and connectors live
 * in two ordered vectors that the constructor creates, and callers get the vectors themselves, not
 * copies. validate, isValid, marshal and unmarshalGeometry hand the object to Castor to check it,
 * write it as XML and read it back.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

public class Geometry
        extends CommonDomainObj {


    /**
     * Stored value of the visible property; it means something only while _has_visible is true,
     * since a deleted or never-set value still reads back as false.
     */
    private boolean _visible;


    /**
     * Presence flag for _visible: setVisible raises it, deleteVisible lowers it and hasVisible
     * reads it; the other _has_ fields work the same way for their paired values.
     */
    private boolean _has_visible;

    private double _x;

    private double _distanceFromSource;

    private boolean _has_distanceFromSource;

    private boolean _has_x;

    private double _y;


    private boolean _has_y;

    private double _width;


    private boolean _has_width;

    private double _height;


    private boolean _has_height;

    private int _resize;


    private boolean _has_resize;

    private double _originalWidth;


    private boolean _has_originalWidth;

    private double _originalHeight;


    private boolean _has_originalHeight;


    /**
     * Ordered connector list, created once in the constructor and never replaced, so references
     * handed out by getConnector stay tied to this object.
     */
    private Vector<Connector> _connectors;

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
     * The node and edge labels carry no presence flag; null stands for absent, and the constructor
     * leaves both null.
     */
    private NodeLabel _nodeLabel;

    private EdgeLabel _edgeLabel;

    private double _fractionOffsetX;


    private boolean _has_fractionOffsetX;

    private double _fractionOffsetY;


    private boolean _has_fractionOffsetY;

    private double _distanceOffsetX;


    private boolean _has_distanceOffsetX;

    private double _distanceOffsetY;


    private boolean _has_distanceOffsetY;

    /**
     * Shape likewise has no flag and stays null until setShape is called.
     */
    private Shape _shape;

    private int _sourceConnector;


    private boolean _has_sourceConnector;

    private int _targetConnector;


    private boolean _has_targetConnector;


    /**
     * Ordered point list; insertion order is kept, and later positions shift when a point is
     * inserted or removed in the middle.
     */
    private Vector<Point> _pointList;


    /**
     * Only the two lists are set up here, so getPoint and getConnector never return null; every
     * flag starts false and every numeric value starts at 0.
     */
    public Geometry() {
        _pointList = new Vector<>();
        _connectors = new Vector<>();
    }


    /**
     * Appends at the end; null elements are accepted because Vector does not reject them.
     */
    public void addPoint(
            Point vPoint)
            throws java.lang.IndexOutOfBoundsException {
        _pointList.addElement(vPoint);
    }


    /**
     * Inserts before the given position and shifts later points up by one; the index may run from
     * 0 to the current size, and size appends. For example, with points [a, b], addPoint(1, c)
     * gives [a, c, b], while an index of 3 throws ArrayIndexOutOfBoundsException and leaves the
     * list unchanged.
     */
    public void addPoint(
            int index,
            Point vPoint)
            throws java.lang.IndexOutOfBoundsException {
        _pointList.insertElementAt(vPoint, index);
    }


    /**
     * Only lowers the flag: getDistanceOffsetX keeps returning the last stored value, so readers
     * must check hasDistanceOffsetX first. Every delete method in this class works the same way.
     */
    public void deleteDistanceOffsetX() {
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


    public void deleteSourceConnector() {
        this._has_sourceConnector = false;
    }


    public void deleteSpecified() {
        this._has_specified = false;
    }


    public void deleteTargetConnector() {
        this._has_targetConnector = false;
    }


    public void deleteVisible() {
        this._has_visible = false;
    }


    public void deleteWidth() {
        this._has_width = false;
    }


    public void deleteX() {
        this._has_x = false;
    }

    public void deleteDistanceFromSource() {
        this._has_distanceFromSource = false;
    }


    public void deleteY() {
        this._has_y = false;
    }


    /**
     * Enumerates the live point list; Vector's Enumeration is not fail-fast, so changing the list
     * while iterating can skip or repeat elements instead of throwing.
     */
    public java.util.Enumeration enumeratePoint() {
        return _pointList.elements();
    }


    public void addConnector(Connector Connector) throws java.lang.IndexOutOfBoundsException {
        _connectors.addElement(Connector);
    }


    public void addConnector(int index, Connector Connector) throws java.lang.IndexOutOfBoundsException {
        _connectors.insertElementAt(Connector, index);
    }


    public java.util.Enumeration enumerateConnector() {
        return this._connectors.elements();
    }


    /**
     * Returns the internal vector itself, not a copy; adding or removing through it changes this
     * geometry directly.
     */
    public Vector<Connector> getConnector() {
        return this._connectors;
    }


    public double getDistanceOffsetX() {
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

    public EdgeLabel getEdgeLabel() {
        return this._edgeLabel;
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


    /**
     * As with getConnector, the internal point vector is returned, so the caller's edits are edits
     * to this object.
     */
    public Vector<Point> getPoint() {
        return this._pointList;
    }


    public int getResize() {
        return this._resize;
    }


    public Shape getShape() {
        return this._shape;
    }


    /**
     * Returns 0 when the source connector was never set or has been deleted; check
     * hasSourceConnector to tell that from a real 0.
     */
    public int getSourceConnector() {
        return this._sourceConnector;
    }


    public boolean getSpecified() {
        return this._specified;
    }


    public int getTargetConnector() {
        return this._targetConnector;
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

    public double getDistanceFromSource() {
        return this._distanceFromSource;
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


    public boolean hasSourceConnector() {
        return this._has_sourceConnector;
    }


    public boolean hasSpecified() {
        return this._has_specified;
    }


    public boolean hasTargetConnector() {
        return this._has_targetConnector;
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

    public boolean hasDistanceFromSource() {
        return this._has_distanceFromSource;
    }


    public boolean hasY() {
        return this._has_y;
    }


    /**
     * Turns the exception-based validate into a boolean: any ValidationException gives false, and
     * the exception detail is dropped.
     */
    @Override
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }


    /**
     * Castor's Marshaller writes this object as XML to the writer; the next overload sends the
     * same output as SAX events to a ContentHandler.
     */
    @Override
    public void marshal(
            java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }


    @Override
    public void marshal(
            org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }


    public void removeAllPoint() {
        _pointList.removeAllElements();
    }


    public Point removePoint(
            int index) {
        // The element is fetched before removal, so a bad index throws from elementAt and leaves
        // the list untouched. With [a, b, c], removePoint(1) returns b and leaves [a, c].
        Object obj = _pointList.elementAt(index);
        _pointList.removeElementAt(index);
        return (Point) obj;
    }


    public void removeAllConnector() {
        this._connectors.removeAllElements();
    }


    public Connector removeConnector(int index) {
        Object obj = this._connectors.elementAt(index);
        this._connectors.removeElementAt(index);
        return (Connector) obj;
    }


    /**
     * Replaces the connector at an existing position without changing the list length; the
     * explicit check rejects negative indexes before Vector is reached.
     */
    public void setConnector(int index, Connector Connector) throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index > this._connectors.size()) {
            throw new IndexOutOfBoundsException();
        }
        this._connectors.setElementAt(Connector, index);
    }


    /**
     * Copies the argument's elements into the existing vector rather than keeping the argument, so
     * the field's identity never changes and later edits to the argument do not reach this object.
     */
    public void setConnector(Vector<Connector> connectors) {
        this._connectors.clear();
        this._connectors.addAll(connectors);
    }


    public void setDistanceOffsetX(double distanceOffsetX) {
        this._distanceOffsetX = distanceOffsetX;
        this._has_distanceOffsetX = true;
    }


    public void setDistanceOffsetY(double distanceOffsetY) {
        this._distanceOffsetY = distanceOffsetY;
        this._has_distanceOffsetY = true;
    }


    public void setFractionOffsetX(double fractionOffsetX) {
        this._fractionOffsetX = fractionOffsetX;
        this._has_fractionOffsetX = true;
    }


    public void setFractionOffsetY(double fractionOffsetY) {
        this._fractionOffsetY = fractionOffsetY;
        this._has_fractionOffsetY = true;
    }


    public void setHeight(double height) {
        this._height = height;
        this._has_height = true;
    }


    public void setMagnifiedX(double magnifiedX) {
        this._magnifiedX = magnifiedX;
        this._has_magnifiedX = true;
    }


    public void setMagnifiedY(double magnifiedY) {
        this._magnifiedY = magnifiedY;
        this._has_magnifiedY = true;
    }


    public void setMovable(boolean movable) {
        this._movable = movable;
        this._has_movable = true;
    }

    public void setNodeLabel(NodeLabel nodeLabel) {
        _nodeLabel = nodeLabel;
    }

    public void setEdgeLabel(EdgeLabel edgeLabel) {
        _edgeLabel = edgeLabel;
    }

    public void setOffsetX(double offsetX) {
        this._offsetX = offsetX;
        this._has_offsetX = true;
    }


    public void setOffsetY(double offsetY) {
        this._offsetY = offsetY;
        this._has_offsetY = true;
    }


    public void setOriginalHeight(double originalHeight) {
        this._originalHeight = originalHeight;
        this._has_originalHeight = true;
    }


    public void setOriginalWidth(double originalWidth) {
        this._originalWidth = originalWidth;
        this._has_originalWidth = true;
    }


    public void setPoint(int index, Point vPoint) throws java.lang.IndexOutOfBoundsException {

        if (index < 0 || index > _pointList.size()) {
            throw new IndexOutOfBoundsException();
        }

        _pointList.setElementAt(vPoint, index);
    }


    /**
     * Clears the list first, then copies the array in order; a null array throws
     * NullPointerException after the list has already been emptied.
     */
    public void setPoint(Point[] pArray) {
        _pointList.removeAllElements();
        for (int i = 0; i < pArray.length; i++) {
            _pointList.addElement(pArray[i]);
        }
    }


    /**
     * Same replacement as the array overload, but it copies from a vector with addAll; the vector
     * passed in is not kept.
     */
    public void setPoint(Vector<Point> pArray) {
        _pointList.removeAllElements();
        _pointList.addAll(pArray);
    }


    public void setResize(int resize) {
        this._resize = resize;
        this._has_resize = true;
    }


    /**
     * Plain assignment; passing null simply removes the shape.
     */
    public void setShape(Shape shape) {
        this._shape = shape;
    }


    public void setSourceConnector(int sourceConnector) {
        this._sourceConnector = sourceConnector;
        this._has_sourceConnector = true;
    }


    public void setSpecified(boolean specified) {
        this._specified = specified;
        this._has_specified = true;
    }


    public void setTargetConnector(int targetConnector) {
        this._targetConnector = targetConnector;
        this._has_targetConnector = true;
    }


    public void setVisible(boolean visible) {
        this._visible = visible;
        this._has_visible = true;
    }


    public void setWidth(double width) {
        this._width = width;
        this._has_width = true;
    }


    public void setX(double x) {
        this._x = x;
        this._has_x = true;
    }

    public void setDistanceFromSource(double distanceFromSource) {
        this._distanceFromSource = distanceFromSource;
        this._has_distanceFromSource = true;
    }


    public void setY(double y) {
        this._y = y;
        this._has_y = true;
    }


    /**
     * Castor builds a new Geometry from the XML in the reader; the declared return type is Object,
     * so callers must cast the result.
     */
    public static Object unmarshalGeometry(
            java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Class clazz = Geometry.class;
        return Unmarshaller.unmarshal(clazz, reader);
    }



    /**
     * Each call creates a new Castor Validator, which checks this object as a whole; a failure
     * comes out as ValidationException, which isValid turns into false.
     */
    @Override
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
