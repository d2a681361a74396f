/*
 * Wraps a single attribute id as a boxed Integer that stays null until set.
 */
package com.rennovio.domain.globalmodify;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GMAttribute extends AbstractBusinessObject{
	private Integer attrId = null;

	public Integer getAttrId(){
		return attrId;
	}

	public void setAttrId(Integer attrId){
		this.attrId = attrId;
	}
}
