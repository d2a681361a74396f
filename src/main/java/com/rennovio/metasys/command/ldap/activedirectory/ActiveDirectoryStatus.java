/*
 * Plain value holder for the Active Directory and SSO flags and the default domain, copied field
 * by field from a finished feature status command. Later changes to that command do not reach it.
 * All flags start false and the domain starts null.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.framework.command.remote.AbstractRemoteCommand;

/**
 * Active Directory and Single Sign On status as reported by the feature status
 * web service.
 */
public class ActiveDirectoryStatus {

	private boolean ssoEnabled = false;

	private boolean adAuthEnabled = false;

	private boolean deviceAdCapable = false;

	private String defaultDomain = null;

	public ActiveDirectoryStatus() {
		super();
	}

	public ActiveDirectoryStatus(GetActiveDirectoryFeatureStatusRmtCmd cmd) {
		setCommand(cmd);
	}

	/**
	 * Takes the base command type but casts to GetActiveDirectoryFeatureStatusRmtCmd, so passing
	 * any other command type throws ClassCastException.
	 */
	public void setCommand(AbstractRemoteCommand command) {
		setSsoEnabled(((GetActiveDirectoryFeatureStatusRmtCmd) command).isSsoEnabled());
		setAdAuthEnabled(((GetActiveDirectoryFeatureStatusRmtCmd) command).isAdAuthEnabled());
		setDeviceAdCapable(((GetActiveDirectoryFeatureStatusRmtCmd) command).isDeviceAdCapable());
		setDefaultDomain(((GetActiveDirectoryFeatureStatusRmtCmd) command).getDefaultDomain());
	}

	public void setDefaultDomain(String defaultDomain) {
		this.defaultDomain = defaultDomain;
	}

	public String getDefaultDomain() {
		return defaultDomain;
	}

	public boolean isAdAuthEnabled() {
		return adAuthEnabled;
	}

	public void setAdAuthEnabled(boolean adAuthEnabled) {
		this.adAuthEnabled = adAuthEnabled;
	}

	/**
	 * True only when SSO and AD authentication are both on; for example, ssoEnabled true with
	 * adAuthEnabled false gives false.
	 */
	public boolean isAdAndSsoEnabled() {
		return (ssoEnabled && adAuthEnabled);
	}

	public boolean isSsoEnabled() {
		return ssoEnabled;
	}

	public void setSsoEnabled(boolean ssoEnabled) {
		this.ssoEnabled = ssoEnabled;
	}

	public boolean isDeviceAdCapable() {
		return deviceAdCapable;
	}

	public void setDeviceAdCapable(boolean deviceAdCapable) {
		this.deviceAdCapable = deviceAdCapable;
	}

}
