/*
 * Mutable Castor-style bean for an edge label whose primitive id carries a separate presence flag.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.domain.graph.ugt.Ui;

/**
 * The edge label element of a geometry of a graph document: its id, text, geometry and ui.
 */
@SuppressWarnings("serial")
public class EdgeLabel extends CommonDomainObj {

	private Geometry _geometry;

	private Ui _ui;

	private java.lang.String _text;

	private int _id;

	/**
	 * Set only by setId and cleared by deleteId, since an int cannot be null; deleteId leaves _id
	 * untouched, so getId keeps the old value (or 0), and callers must check hasId first.
	 */
	private boolean _has_id;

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

	public int getId(
	) {
		return this._id;
	}

	public boolean hasId(
	) {
		return this._has_id;
	}

	public void deleteId(
	) {
		this._has_id = false;
	}

	public void setId(
			final int id) {
		this._id = id;
		this._has_id = true;
	}
}
