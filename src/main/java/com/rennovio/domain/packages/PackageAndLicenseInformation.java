/*
 * Carries two lists reported about a package check: supervisory devices judged invalid and license
 * requirements found missing. Both start null and change only through the setters.
 */
package com.rennovio.domain.packages;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;

public class PackageAndLicenseInformation extends AbstractBusinessObject {

	private List<SupervisoryDevice> invalidSupervisoryDevices;
	private List<LicenseRequirement> missingLicenses;

	public List<SupervisoryDevice> getInvalidSupervisoryDevices() {
		return this.invalidSupervisoryDevices;
	}

	public void setInvalidSupervisoryDevices(List<SupervisoryDevice> invalidSupervisoryDevices) {
		this.invalidSupervisoryDevices = invalidSupervisoryDevices;
	}

	public List<LicenseRequirement> getMissingLicenses() {
		return this.missingLicenses;
	}

	public void setMissingLicenses(List<LicenseRequirement> missingLicenses) {
		this.missingLicenses = missingLicenses;
	}

	/**
	 * True only while both lists are null; a list that was set, even to an empty one, makes this
	 * false.
	 */
	public boolean isEmpty() {
		return this.invalidSupervisoryDevices == null && this.missingLicenses == null;
	}
}
