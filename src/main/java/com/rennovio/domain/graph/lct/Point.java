package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

/**
 * A point of a graph document: an outline point of a shape or a bend of an edge geometry. Each
 * coordinate has a _has_ flag, because a primitive cannot be null.
 */
@SuppressWarnings("serial")
public class Point extends CommonDomainObj {

	/**
	 * Coordinates default to 0.0, the same as an explicit 0.0; only the has flags tell them apart.
	 */
	private double _x;

	private boolean _has_x;

	private double _y;

	private boolean _has_y;

	public double getX(
	) {
		return this._x;
	}

	public double getY(
	) {
		return this._y;
	}

	public boolean hasX(
	) {
		return this._has_x;
	}

	public boolean hasY(
	) {
		return this._has_y;
	}

	public void deleteX(
	) {
		// Only the flag is cleared; getX still returns the old value.
		this._has_x = false;
	}

	/**
	 * Like deleteX, getY keeps returning the old value.
	 */
	public void deleteY(
	) {
		this._has_y = false;
	}

	public void setX(
			final double x) {
		this._x = x;
		this._has_x = true;
	}

	public void setY(
			final double y) {
		this._y = y;
		this._has_y = true;
	}
}
