package com.rennovio.domain.objlist;

/**
 * The object type of a global search item, as id and text.
 */
public class ObjListType {
	/**
	 * Integer, so null means no type id; typeStr is set on its own.
	 */
	private Integer type;
	private String typeStr;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
}
