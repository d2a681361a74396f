/*
 * Carries the version records of a reply as a business object; the list is null until set and is
 * held by reference.
 */
package com.rennovio.domain.getClassidProductVersion;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;

/**
 * The class versions of a product version.
 */
public class ClassidProductVersionList extends AbstractBusinessObject {
	private List<ClassidProductVersionInfo> versions;

	public List<ClassidProductVersionInfo> getVersions() {
		return versions;
	}

	public void setVersions(List<ClassidProductVersionInfo> versions) {
		this.versions = versions;
	}
}
