/*
 * Plain mutable holder for a user's name, full display name and e-mail address; there is no
 * validation, equality or hash logic, and each setter stores its argument unchanged.
 */
package com.rennovio.domain.email;

/**
 * A user's e-mail address entry.
 */
public class UserEmail {
	private String userName;
	private String fullName;
	private String emailAddress;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
