/*
 * Records, for one class id, the class version that goes with a product version; both versions are
 * kept as text and the class id is a nullable Integer.
 */
package com.rennovio.domain.getClassidProductVersion;

/**
 * The class version of one object class for a product version.
 */
public class ClassidProductVersionInfo {
	private Integer classId;
	private String classVersion;
	private String productVersion;

	public Integer getClassId() {
		return classId;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public String getClassVersion() {
		return classVersion;
	}

	public void setClassVersion(String classVersion) {
		this.classVersion = classVersion;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
}
