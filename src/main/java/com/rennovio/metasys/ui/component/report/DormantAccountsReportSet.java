/*
 * Holds one row of already formatted text values, set once by the constructor and read back
 * through getters. Every value is a String, including the day counts and the dormant flag, so no
 * parsing, formatting or computation of the dormant state happens here; the row shows whatever
 * text the caller built.
 */
package com.rennovio.metasys.ui.component.report;

/**
 * One row of the dormant user report: a user account of a device, formatted for display.
 */
public class DormantAccountsReportSet {

	private final String accountName;
	private final String userName;
	private final String role;
	private final String accountType;
	private final String status;
	private final String timeZone;
	private final String lastSuccessfulLogin;
	private final String daysSinceLastLogin;
	/**
	 * The dormant flag is kept as display text, not as a boolean.
	 */
	private final String isDormant;
	private final String daysDormant;
	private final String dormantEventSent;
	private final String deviceName;

	/**
	 * Arguments are stored as given with no checks, so null or empty text stays as is; because all
	 * twelve parameters are Strings, passing two of them in swapped order still compiles and only
	 * shows up as wrong columns in the report.
	 */
	public DormantAccountsReportSet(String accountName, String userName, String role, String accountType,
			String status, String timeZone, String lastSuccessfulLogin, String daysSinceLastLogin,
			String isDormant, String daysDormant, String dormantEventSent, String deviceName) {
		this.accountName = accountName;
		this.userName = userName;
		this.role = role;
		this.accountType = accountType;
		this.status = status;
		this.timeZone = timeZone;
		this.lastSuccessfulLogin = lastSuccessfulLogin;
		this.daysSinceLastLogin = daysSinceLastLogin;
		this.isDormant = isDormant;
		this.daysDormant = daysDormant;
		this.dormantEventSent = dormantEventSent;
		this.deviceName = deviceName;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getUserName() {
		return userName;
	}

	public String getRole() {
		return role;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getStatus() {
		return status;
	}

	public String getLastSuccessfulLogin() {
		return lastSuccessfulLogin;
	}

	public String getDaysSinceLastLogin() {
		return daysSinceLastLogin;
	}

	public String getIsDormant() {
		return isDormant;
	}

	public String getDaysDormant() {
		return daysDormant;
	}

	public String getDormantEventSent() {
		return dormantEventSent;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
