/*
 * Models a graph connector between two nodes and moves it to and from XML through Castor. It
 * stores numeric source and target node IDs, optional attribute indexes on each end, string
 * references, priority, type, hidden state, and attached Ui and Geometry objects. Each primitive
 * field except _content, _hiddenText and the reference strings is paired with a _has_ flag.
 * Setters assign the value and raise the flag, delete methods lower only the flag, and getters
 * return the stored value whatever the flag says. marshal, unmarshalEdge and validate delegate
 * entirely to Castor's Marshaller, Unmarshaller and Validator.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.ugt.Ui;

import com.rennovio.domain.graph.CommonDomainObj;

import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class Edge extends CommonDomainObj {
	/**
	 * Starts as the empty string and the constructor assigns it again, so it is null only after
	 * setContent(null).
	 */
	private String _content = "";

	private String _reference;

	/**
	 * Reference to source node internal ID
	 */
	private int _source;

	/**
	 * An int field defaults to 0, so this flag is the only way to tell an explicit source of 0
	 * from a source that was never set.
	 */
	private boolean _has_source;

	private int _priority;
	private boolean _has_priority;

	/**
	 * Type description for connector
	 */
	private int _type;

	private boolean _has_type;

	private int _sourceAttr;
	
	private boolean _has_sourceAttr;
	
	/**
	 * Refers to JjcID attribute of Source Node
	 */
	private String _sourceRef;

	/**
	 * Reference to target node internal ID
	 */
	private int _target;
	
	private boolean _has_target;

	private int _targetAttr;
	
	private boolean _has_targetAttr;
	
	/**
	 * Refers to JjcID attribute of Target Node
	 */
	private String _targetRef;

	/**
	 * Indicates if edge is hidden
	 */
	private boolean _hidden;

	private boolean _has_hidden;

	/**
	 * Kept apart from any id in CommonDomainObj; only getId, hasId, setId and deleteId touch it.
	 */
	private int _id;

	private boolean _has_id;

	private int _hiddenID;
	
	private boolean _has_hiddenID;
	
	private String _jciID;

	private boolean _has_jciID;
	
	/**
	 * Like _reference, _sourceRef and _targetRef, this has no presence flag, so null is the only
	 * sign that it was never set.
	 */
	private String _hiddenText;

	private Ui _ui;

	private Geometry _geometry;
	
	public Edge() {
		super();
		// Repeats the field initializer through the setter, which leaves content as an empty
		// string.
		setContent("");
	}

	/**
	 * Only the flag is cleared. getHidden keeps returning the last value set, so callers must
	 * check hasHidden before trusting it.
	 */
	public void deleteHidden() {
		this._has_hidden = false;
	}

	public void deleteHiddenID() {
		this._has_hiddenID = false;
	}

	public void deleteJciID() {
		this._has_jciID = false;
	}

	public void deletePriority() {
		this._has_priority = false;
	}

	public void deleteType() {
		this._has_type = false;
	}

	public void deleteSource() {
		this._has_source = false;
	}

	public void deleteSourceAttr() {
		this._has_sourceAttr = false;
	}

	public void deleteTarget() {
		this._has_target = false;
	}

	public void deleteTargetAttr() {
		this._has_targetAttr = false;
	}

	public String getContent() {
		return this._content;
	}

	/**
	 * Returns false both when the edge was never marked and when it was explicitly unhidden;
	 * hasHidden tells the two apart.
	 */
	public boolean getHidden() {
		return this._hidden;
	}

	public int getHiddenID() {
		return this._hiddenID;
	}

	public String getHiddenText() {
		return this._hiddenText;
	}

	public String getJciID() {
		return this._jciID;
	}

	public int getPriority() {
		return this._priority;
	}

	public int getType() {
		return this._type;
	}

	public String getReference() {
		return this._reference;
	}

	public int getSource() {
		return this._source;
	}

	public int getSourceAttr() {
		return this._sourceAttr;
	}
	
	public String getSourceRef() {
		return this._sourceRef;
	}

	public int getTarget() {
		return this._target;
	}
	
	public int getTargetAttr() {
		return this._targetAttr;
	}
	
	public String getTargetRef() {
		return this._targetRef;
	}

	/**
	 * Returns the value of field 'ui'.
	 *
	 * @return the value of field 'ui'.
	 */
	public Ui getUi() {
		return this._ui;
	}

	public Geometry getGeometry() {
		return this._geometry;
	}
	
	/**
	 * Becomes true only through setHidden and false again only through deleteHidden.
	 */
	public boolean hasHidden() {
		return this._has_hidden;
	}

	public boolean hasHiddenID() {
		return this._has_hiddenID;
	}

	public boolean hasJciID() {
		return this._has_jciID;
	}

	public boolean hasPriority() {
		return this._has_priority;
	}

	public boolean hasType() {
		return this._has_type;
	}

	public boolean hasSource() {
		return this._has_source;
	}

	public boolean hasSourceAttr() {
		return this._has_sourceAttr;
	}
	
	public boolean hasTarget() {
		return this._has_target;
	}

	public boolean hasTargetAttr() {
		return this._has_targetAttr;
	}
	
	/**
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// A ValidationException becomes false, while any other exception from validate still
		// propagates to the caller.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor writes this object's current field values to the writer as XML. Values whose
		// flags were lowered by a delete method are still held in their fields.
		Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void setContent(String content_) {
		this._content = content_;
	}

	public void setHidden(boolean hidden) {
		this._hidden = hidden;
		this._has_hidden = true;
	}

	public void setHiddenID(int i) {
		this._hiddenID = i;
		this._has_hiddenID = true;
	}

	public void setHiddenText(String hiddenText) {
		this._hiddenText = hiddenText;
	}

	public void setJciID(String jciID_) {
		this._jciID = jciID_;
		this._has_jciID = true;
	}

	public void setPriority(int i) {
		this._priority = i;
		this._has_priority = true;
	}

	public void setType(int i) {
		this._type = i;
		this._has_type = true;
	}

	public void setReference(String reference) {
		this._reference = reference;
	}

	public void setSource(int i) {
		this._source = i;
		this._has_source = true;
	}

	public void setSourceAttr(int sourceAttr) {
		this._sourceAttr = sourceAttr;
		this._has_sourceAttr = true;
	}
	
	public void setSourceRef(String sourceRef) {
		this._sourceRef = sourceRef;
	}

	public void setTarget(int i) {
		this._target = i;
		this._has_target = true;
	}

	public void setTargetAttr(int targetAttr) {
		this._targetAttr = targetAttr;
		this._has_targetAttr = true;
	}
	
	public void setTargetRef(String targetRef) {
		this._targetRef = targetRef;
	}
	
	/**
	 * Sets the value of field 'ui'.
	 *
	 * @param ui_  the value of field 'ui'.
	 */
	public void setUi(Ui ui_) {
		this._ui = ui_;
	}

	public void setGeometry(Geometry geometry) {
		this._geometry = geometry;
	}
	
	/**
	 * The result is typed as Object, so callers must cast it to Edge; Castor's parse and
	 * validation failures surface as the declared exceptions.
	 */
	public static java.lang.Object unmarshalEdge(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		return Unmarshaller.unmarshal(Edge.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A fresh Castor Validator is built on each call, so no validation state is shared between
		// edges or calls.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

	public int getId() {
		return _id;
	}

	public boolean hasId() {
		return _has_id;
	}

	public void deleteId() {
		this._has_id = false;
	}

	/**
	 * Like the other flagged setters, this raises _has_id, so hasId becomes true even when id is
	 * 0.
	 */
	public void setId(int id) {
		this._id = id;
		this._has_id = true;
	}
}
