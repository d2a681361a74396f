package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

import java.util.Vector;

/**
 * The execution sequence of a logic graph: the references of its blocks, in order.
 */
public class LogicSequence extends CommonDomainObj {
	/**
	 * Block references in execution order; starts empty, not null.
	 */
	private Vector<String> _reference = new Vector<String>();

	public Vector<String> getReference() {
		return _reference;
	}

	public void setReference(Vector<String> reference) {
		// Adopts the caller's vector rather than copying it, so later changes to that vector show
		// here. Null makes getReference() return null.
		this._reference = reference;
	}
}
