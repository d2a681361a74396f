package com.rennovio.domain.core;

/**
 * The Archive SOAP header: names the archive a configuration-mode request works on.
 */
public class Archive {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
