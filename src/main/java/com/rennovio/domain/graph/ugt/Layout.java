package com.rennovio.domain.graph.ugt;

import com.rennovio.domain.graph.CommonDomainObj;

/**
 * The layout settings of a graph: the layout style and whether the layout respects node shapes.
 */
public class Layout extends CommonDomainObj {
	private String _style;
	private boolean _respectShapes;
	/**
	 * Records whether respectShapes was set, since a boolean defaults to false; no method here
	 * clears it.
	 */
	private boolean _has_respectShapes;

	public String getStyle() {
		return _style;
	}

	public void setStyle(String style) {
		this._style = style;
	}

	public boolean getRespectShapes() {
		return _respectShapes;
	}

	public boolean hasRespectShapes() {
		return _has_respectShapes;
	}

	/**
	 * Any call marks the value present, including one that passes false.
	 */
	public void setRespectShapes(boolean respectShapes) {
		this._respectShapes = respectShapes;
		this._has_respectShapes = true;
	}
}
