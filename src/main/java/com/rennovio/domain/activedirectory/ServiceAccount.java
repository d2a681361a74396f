/*
 * Holds the domain, user name and password of an Active Directory service account as plain mutable
 * properties with no checks; each starts null.
 */
package com.rennovio.domain.activedirectory;

/**
 * An Active Directory service account: domain, user name and password.
 */
public class ServiceAccount {
	private String domain;
	private String username;
	private String pass;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
}
