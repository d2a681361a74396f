/*
 * Holds a graph's top-level data and converts it to and from XML through Castor. That data covers
 * text content, background and advanced image data, a centre point, graphic and system names, a
 * zoom level, and the Layout, Topology and Ui parts. The background image type and the zoom level
 * are primitives paired with has-flags, so "unset" can be told apart from zero. Their delete
 * methods lower only the flag. Validation and marshalling go through Castor.
 */
package com.rennovio.domain.graph.ugt;

import com.rennovio.domain.graph.CommonDomainObj;

public class Graph extends CommonDomainObj {
    /**
     * Starts as the empty string, so content is non-null unless setContent(null) is called.
     */
    private String _content = "";

    private String _backgroundImageData;

    private int _backgroundImageType;

    private boolean _has_backgroundImageType;

    private String _centerPoint;

    private String _graphicName;

    private Layout _layout;

    private String _systemName;

    private Topology _topology;

    private Ui _ui;

    private double _zoomLevel;

    private boolean _has_zoomLevel;

    private String _advancedImageData;

    public Graph() {
        super();
        // Assigning the empty string again through the setter keeps a new Graph's content empty
        // rather than null.
        setContent("");
    }

    public void deleteBackgroundImageType() {
        // Lowers only the flag; getBackgroundImageType keeps returning the last value that was
        // set.
        this._has_backgroundImageType = false;
    }

    public void deleteZoomLevel() {
        this._has_zoomLevel = false;
    }

    public String getAdvancedImageData() {
        return this._advancedImageData;
    }

    public String getBackgroundImageData() {
        return this._backgroundImageData;
    }

    public int getBackgroundImageType() {
        return this._backgroundImageType;
    }

    public String getCenterPoint() {
        return this._centerPoint;
    }

    public String getContent() {
        return this._content;
    }

    public String getGraphicName() {
        return this._graphicName;
    }

    public Layout getLayout() {
        return this._layout;
    }

    public String getSystemName() {
        return this._systemName;
    }

    public Topology getTopology() {
        return this._topology;
    }

    public Ui getUi() {
        return this._ui;
    }

    public double getZoomLevel() {
        // Returns 0.0 when never set; check hasZoomLevel to tell that case from a real zero.
        return this._zoomLevel;
    }

    public boolean hasBackgroundImageType() {
        return this._has_backgroundImageType;
    }

    public boolean hasZoomLevel() {
        return this._has_zoomLevel;
    }

    @Override
    public boolean isValid() {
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

    public void setAdvancedImageData(String _advancedImageData) {
        this._advancedImageData = _advancedImageData;
    }

    public void setBackgroundImageData(String _backgroundImageData) {
        this._backgroundImageData = _backgroundImageData;
    }

    public void setBackgroundImageType(int _backgroundImageType) {
        this._backgroundImageType = _backgroundImageType;
        this._has_backgroundImageType = true;
    }

    public void setCenterPoint(String _centerPoint) {
        this._centerPoint = _centerPoint;
    }

    public void setContent(String _content) {
        this._content = _content;
    }

    public void setGraphicName(String _graphicName) {
        this._graphicName = _graphicName;
    }

    public void setLayout(Layout _layout) {
        this._layout = _layout;
    }

    public void setSystemName(String _systemName) {
        this._systemName = _systemName;
    }

    public void setTopology(Topology _topology) {
        this._topology = _topology;
    }

    public void setUi(Ui _ui) {
        this._ui = _ui;
    }

    public void setZoomLevel(double _zoomLevel) {
        // Example: setZoomLevel(1.5) stores 1.5 and makes hasZoomLevel true; a later
        // deleteZoomLevel leaves 1.5 stored but reported as absent.
        this._zoomLevel = _zoomLevel;
        this._has_zoomLevel = true;
    }

    @Override
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A fresh Validator checks this Graph against the rules declared for its class.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
