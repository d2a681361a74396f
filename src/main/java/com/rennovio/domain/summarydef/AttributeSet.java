/*
 * Bean pairing an Integer id with a List of SupportedAttr; the list starts null, unlike Items, and
 * the setter keeps the caller's list.
 */
package com.rennovio.domain.summarydef;

import java.util.List;

/**
 * A set of attributes of a summary definition.
 */
public class AttributeSet {
	private Integer id;
	private List<SupportedAttr> attrList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<SupportedAttr> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<SupportedAttr> attrList) {
		this.attrList = attrList;
	}
}
