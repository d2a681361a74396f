package com.rennovio.domain.equipment;

/**
 * An item that a piece of equipment serves.
 */
public class Serving {
	/**
	 * Both fields start null; the setters accept any value unchecked.
	 */
	private String ref;
	private String name;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
