/*
 * Holds a list of GMAttribute in a package-private field that starts as an empty Vector and is
 * returned live by the getter.
 */
package com.rennovio.domain.globalmodify;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;
import java.util.Vector;

public class GMAttrs extends AbstractBusinessObject{
	List<GMAttribute> attrList = new Vector<GMAttribute>();

	public List<GMAttribute> getAttrList(){
		return attrList;
	}

	public void setAttrList(List<GMAttribute> attrList){
		this.attrList = attrList;
	}
}
