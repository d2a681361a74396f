package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

import java.util.Vector;

/**
 * The outline points of a shape: the point list, its count and its text form
 * "[ n (x, y) (x, y) ]". The count is not kept in step with the list.
 */
@SuppressWarnings("serial")
public class Points extends CommonDomainObj {

	/**
	 * Null until setContents; never built from the point list.
	 */
	private java.lang.String _contents;

	private int _noOfPoints;

	/**
	 * Records whether the count was explicitly set, because an int count defaults to 0.
	 */
	private boolean _has_noOfPoints;

	private Vector<Point> _pointList;

	public Points() {
		super();
		_pointList = new Vector<>();
	}

	public void addPoint(
			final Point vPoint)
			throws java.lang.IndexOutOfBoundsException {
		// noOfPoints is not updated here.
		_pointList.addElement(vPoint);
	}

	/**
	 * Returns the live internal list.
	 */
	public Vector<Point> getPoint(
	) {
		return this._pointList;
	}

	/**
	 * Copies the elements in; later changes to the given vector do not affect this list.
	 */
	public void setPoint(
			final Vector<Point> vPointList) {
		// Clearing runs first, so a null argument leaves the list empty when addAll throws
		// NullPointerException.
		_pointList.removeAllElements();
		_pointList.addAll(vPointList);
	}

	public int getNoOfPoints(
	) {
		// Returns 0 when the count is unset; use hasNoOfPoints to tell the difference.
		return this._noOfPoints;
	}

	public boolean hasNoOfPoints(
	) {
		return this._has_noOfPoints;
	}

	public void deleteNoOfPoints(
	) {
		this._has_noOfPoints = false;
	}

	/**
	 * Not checked against the list, so a count of 2 with three points is accepted.
	 */
	public void setNoOfPoints(
			final int noOfPoints) {
		this._noOfPoints = noOfPoints;
		this._has_noOfPoints = true;
	}

	public java.lang.String getContents(
	) {
		return this._contents;
	}

	public void setContents(
			final java.lang.String contents) {
		this._contents = contents;
	}
}
