package com.rennovio.domain.getClassidProductVersion;

import java.util.List;

/**
 * The class versions of a product version.
 */
public class ClassidProductVersionList {
	private List<ClassidProductVersionInfo> versions;

	public List<ClassidProductVersionInfo> getVersions() {
		return versions;
	}

	public void setVersions(List<ClassidProductVersionInfo> versions) {
		this.versions = versions;
	}
}
