/*
 * Attribute list paired with a groupId, which GlobalModifyList fills from a subgroup id; groupId
 * starts at -1 rather than null, so an unset group reads as -1.
 */
package com.rennovio.domain.globalmodify;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GMGroup extends AbstractBusinessObject{
	private GMAttrs gmAttrList = null;
	private Integer groupId = -1;

	public GMAttrs getGmAttrList(){
		return gmAttrList;
	}

	public void setGmAttrList(GMAttrs gmAttrList){
		this.gmAttrList = gmAttrList;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
}
