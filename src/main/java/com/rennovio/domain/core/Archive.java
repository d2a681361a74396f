package com.rennovio.domain.core;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * The Archive SOAP header: names the archive a configuration-mode request works on.
 */
public class Archive extends AbstractBusinessObject {
	/**
	 * Null until set. No check is made on the value here.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
