/*
 * Plain mutable bean describing one supervisory device by a reference string, a product release
 * string and an integer class id; PackageAndLicenseInformation holds a list of these.
 */
package com.rennovio.domain.packages;

public class SupervisoryDevice {

	private String reference;
	private String productRelease;
	private int classId;

	public String getReference() {
		return this.reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getProductRelease() {
		return this.productRelease;
	}

	public void setProductRelease(String productRelease) {
		this.productRelease = productRelease;
	}

	public int getClassId() {
		return this.classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}
}
