/*
 * Holds a graph document's top-level settings, such as its names, content text, layout, topology,
 * zoom and attribute masks, as an object Castor writes to XML. Primitive properties use a value
 * plus a _has_ flag: setters raise the flag, delete methods lower only the flag, and getters
 * return the stored value regardless. String and object properties have no flag and count as
 * absent when null. validate, isValid and the marshal overloads hand the object to Castor to check
 * it and write it out.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.ugt.Ui;

import com.rennovio.domain.graph.CommonDomainObj;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Validator;

public class Graph
        extends CommonDomainObj {


    /**
     * Starts as the empty string from the constructor, unlike the other strings, which start null.
     */
    private String _content;

    private String _centerPoint;

    private String _graphicName;

    private Layout _layout;

    private String _systemName;

    private Topology _topology;

    private Ui _ui;

    private double _zoomLevel;


    /**
     * Presence flag for _zoomLevel; without it, a zoom of 0 and an unset zoom would read back the
     * same.
     */
    private boolean _has_zoomLevel;

    private int _outputAttributeMask;


    private boolean _has_outputAttributeMask;

    private int _inputAttributeMask;


    private boolean _has_inputAttributeMask;

    private LogicSequence _logicSequence;

    private int _id;

    /**
     * Only setId sets this flag and only deleteId clears it; getId does not check it.
     */
    private boolean _has_id;


    /**
     * Goes through setContent so a new graph's content is never null; setContent itself still
     * accepts null later.
     */
    public Graph() {
        setContent("");
    }


    public void deleteInputAttributeMask() {
        this._has_inputAttributeMask = false;
    }


    public void deleteOutputAttributeMask() {
        this._has_outputAttributeMask = false;
    }


    public void deleteZoomLevel() {
        this._has_zoomLevel = false;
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


    public int getInputAttributeMask() {
        return this._inputAttributeMask;
    }


    public Layout getLayout() {
        return this._layout;
    }

    public LogicSequence getLogicSequence(){
        return this._logicSequence;
    }


    public int getOutputAttributeMask() {
        return this._outputAttributeMask;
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
        return this._zoomLevel;
    }


    public boolean hasInputAttributeMask() {
        return this._has_inputAttributeMask;
    }


    public boolean hasOutputAttributeMask() {
        return this._has_outputAttributeMask;
    }


    public boolean hasZoomLevel() {
        return this._has_zoomLevel;
    }


    /**
     * Returns false instead of throwing when Castor validation fails.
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
     * Writes this graph as XML through Castor's Marshaller; the next overload sends SAX events
     * instead.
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


    public void setCenterPoint(String centerPoint) {
        this._centerPoint = centerPoint;
    }


    public void setContent(String content) {
        this._content = content;
    }


    public void setGraphicName(String graphicName) {
        this._graphicName = graphicName;
    }


    public void setInputAttributeMask(int inputAttributeMask) {
        this._inputAttributeMask = inputAttributeMask;
        this._has_inputAttributeMask = true;
    }


    public void setLayout(Layout layout) {
        this._layout = layout;
    }

    public void setLogicSequence(LogicSequence logicSequence){
        this._logicSequence = logicSequence;
    }

    public void setOutputAttributeMask(int outputAttributeMask) {
        this._outputAttributeMask = outputAttributeMask;
        this._has_outputAttributeMask = true;
    }


    public void setSystemName(String systemName) {
        this._systemName = systemName;
    }


    public void setTopology(Topology topology) {
        this._topology = topology;
    }


    public void setUi(Ui ui) {
        this._ui = ui;
    }


    public void setZoomLevel(double zoomLevel) {
        this._zoomLevel = zoomLevel;
        this._has_zoomLevel = true;
    }


    /**
     * Each call builds a new Castor Validator and checks the whole object.
     */
    @Override
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

    /**
     * Returns 0 before any setId call, or the last stored id after deleteId, so check hasId first.
     */
    public int getId() {
        return _id;
    }

    public boolean hasId() {
        return this._has_id;
    }


    public void deleteId() {
        this._has_id = false;
    }


    public void setId(int id) {
        this._id = id;
        this._has_id = true;
    }
}
