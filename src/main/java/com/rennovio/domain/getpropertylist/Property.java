package com.rennovio.domain.getpropertylist;

/**
 * One attribute of an item as listed by the property list request: id, label, name, data type, its use (for example "xor" or "ior" for inputs of a logic block) and whether it is the default selection.
 */
public class Property {
	private Integer id;
	private String label;
	private String name;
	private String type;
	private String use;
	private Boolean defaultVal;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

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

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public Boolean getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(Boolean defaultVal) {
		this.defaultVal = defaultVal;
	}
}
