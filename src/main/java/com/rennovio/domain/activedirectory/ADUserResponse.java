package com.rennovio.domain.activedirectory;

/**
 * Result for one Active Directory user of an add-users request: the user id given to the user (-1 when none) and the status code.
 */
public class ADUserResponse {
	private int userid;
	private String username;
	private int status;

	public int getUserid() {
		return userid;
	}

	/**
	 * Nothing here checks the id; -1 marks that none was given, and an unset field reads 0.
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
