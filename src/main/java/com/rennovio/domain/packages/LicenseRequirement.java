/*
 * Mutable bean with no logic; the two strings start as null and the flag as false until set.
 */
package com.rennovio.domain.packages;

/**
 * A licensed feature a package needs.
 */
public class LicenseRequirement {
	private String featureName;
	private String featureVersion;
	/**
	 * A primitive, so it can't be unknown: a requirement whose flag was never set reads as not
	 * optional.
	 */
	private boolean mayBeOptional;

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getFeatureVersion() {
		return featureVersion;
	}

	public void setFeatureVersion(String featureVersion) {
		this.featureVersion = featureVersion;
	}

	public boolean isMayBeOptional() {
		return mayBeOptional;
	}

	public void setMayBeOptional(boolean mayBeOptional) {
		this.mayBeOptional = mayBeOptional;
	}
}
