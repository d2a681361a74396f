package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

/**
 * The shape element of a node geometry of a graph document: the shape class name, its outline
 * points and the editor version the shape was written with.
 */
@SuppressWarnings("serial")
public class Shape extends CommonDomainObj {

	private java.lang.String _name;

	/**
	 * Null for shapes without an outline (non-polygon shapes).
	 */
	private Points _points;

	private java.lang.String _editorVersion;

	public java.lang.String getName(
	) {
		return this._name;
	}

	/**
	 * Returns the stored instance rather than a copy, so changes made through it change this
	 * shape.
	 */
	public Points getPoints(
	) {
		return this._points;
	}

	public java.lang.String getEditorVersion(
	) {
		return this._editorVersion;
	}

	public void setName(
			final java.lang.String name) {
		this._name = name;
	}

	public void setPoints(
			final Points points) {
		// Keeps the caller's reference as given, so later changes by the caller show here too.
		this._points = points;
	}

	public void setEditorVersion(
			final java.lang.String editorVersion) {
		this._editorVersion = editorVersion;
	}
}
