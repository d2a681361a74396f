package com.rennovio.domain.objlist;

/**
 * One filter of a global search: its name and type.
 */
public class FilterDef {
	/**
	 * Plain holder; name and type stay null until set.
	 */
	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
