/*
 * Mutable bean carrying login details on top of AbstractBusinessObject; it only holds values and
 * checks none of them.
 */
package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * The credentials a user logs in with.
 */
public class PrincipleCredentials extends AbstractBusinessObject {
	private String userName;
	/**
	 * Stored and returned unchanged; this setter neither reads nor sets the separate
	 * isPasswordEncrypted flag.
	 */
	private String password;
	private String domain;
	private String customerId;
	/**
	 * Primitive, so it reads false until setIsPasswordEncrypted is called; the accessors keep the
	 * is-prefix, giving getIsPasswordEncrypted.
	 */
	private boolean isPasswordEncrypted;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public boolean getIsPasswordEncrypted() {
		return isPasswordEncrypted;
	}

	public void setIsPasswordEncrypted(boolean isPasswordEncrypted) {
		this.isPasswordEncrypted = isPasswordEncrypted;
	}
}
