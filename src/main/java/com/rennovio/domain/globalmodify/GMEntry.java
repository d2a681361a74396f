/*
 * Groups a GMAttrs list, a GMClasses list and a node type, all null until set. GlobalModifyList
 * sets only the attribute list, so its entries have null classes and node type.
 */
package com.rennovio.domain.globalmodify;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GMEntry extends AbstractBusinessObject
{
	private GMAttrs gmAttrList = null;
	private GMClasses gmClassList = null;
	private String nodeType = null;
	
	public GMAttrs getGmAttrList(){
		return gmAttrList;
	}
	
	public void setGmAttrList(GMAttrs gmAttrList){
		this.gmAttrList = gmAttrList;
	}
	
	public GMClasses getGmClassList(){
		return gmClassList;
	}
	
	public void setGmClassList(GMClasses gmClassList){
		this.gmClassList = gmClassList;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
}
