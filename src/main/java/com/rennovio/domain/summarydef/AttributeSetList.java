/*
 * Business object that wraps a Vector of AttributeSet; it starts empty, so the getter returns null
 * only after null is set.
 */
package com.rennovio.domain.summarydef;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Vector;

public class AttributeSetList extends AbstractBusinessObject
{
	private Vector<AttributeSet> attrSetList = new Vector<>();

	public Vector<AttributeSet> getAttrSetList() {
		return this.attrSetList;
	}

	public void setAttrSetList(Vector<AttributeSet> attrSetList) {
		this.attrSetList = attrSetList;
	}
	
}
