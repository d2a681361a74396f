package com.rennovio.domain.getUpdateVersions;

/**
 * A release and the patch version installed for it.
 */
public class ReleasePatchVersionInfo {
	private String release;
	/**
	 * Held as plain text; no format or ordering is applied to versions here.
	 */
	private String version;

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
