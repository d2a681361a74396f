/*
 * Holds a graph node's label, with its text, geometry, ui, content and id, as a mutable bean that
 * Castor validates and writes as XML. Only the id is a primitive and so carries a presence flag,
 * raised by setId and lowered by deleteId; the other fields use null for absence, apart from
 * content, which starts as the empty string.
 */
package com.rennovio.domain.graph.ugt;

/**
 * Class NodeLabel.
 *
 */
@SuppressWarnings("serial")
public class NodeLabel extends com.rennovio.domain.graph.CommonDomainObj {

	private java.lang.String _content = "";

	private Geometry _geometry;

	private Ui _ui;

	private java.lang.String _text;
	private int  _id;
	private boolean  _has_id;

	public NodeLabel() {
		super();
		setContent("");
	}
	public java.lang.String getContent(
	) {
		return this._content;
	}
	
	public Geometry getGeometry(
	) {
		return this._geometry;
	}
	
	public java.lang.String getText(
	) {
		return this._text;
	}
	
	public Ui getUi(
	) {
		return this._ui;
	}
	
	/**
	 * Returns false only for a ValidationException from validate; other exceptions pass through to
	 * the caller.
	 */
	public boolean isValid(
	) {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}
	public void marshal(
			final java.io.Writer out)
					throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(
			final org.xml.sax.ContentHandler handler)
					throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	public void setContent(
			final java.lang.String content) {
		this._content = content;
	}

	public void setGeometry(
			final Geometry geometry) {
		this._geometry = geometry;
	}


	public void setText(
			final java.lang.String text) {
		this._text = text;
	}

	public void setUi(
			final Ui ui) {
		this._ui = ui;
	}


	public void validate(
	) throws org.exolab.castor.xml.ValidationException {
		// A new Castor Validator is built on each call, so no validator is shared between calls.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
	public int getId(
	) {
		return this._id;
	} 
	/**
	 * Method hasId.
	 * 
	 * @return true if the id has been set
	 */
	public boolean hasId(
	) {
		return this._has_id;
	} 
	/**
	 * Lowers the flag but leaves _id as it was, so after setId(3) and deleteId(), getId() still
	 * returns 3.
	 */
	public void deleteId(
	) {
		this._has_id= false;
	}

	public void setId(
			final int id) {
		this._id = id;
		this._has_id= true;
	} 
}
