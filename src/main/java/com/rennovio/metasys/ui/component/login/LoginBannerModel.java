package com.rennovio.metasys.ui.component.login;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Login banner settings sent by the server before login: whether a warning banner is shown, its
 * (HTML) text, its type and how long the banner view may stay idle.
 */
public class LoginBannerModel extends AbstractBusinessObject {

	/**
	 * Banner types that are acknowledged with OK instead of "agree".
	 */
	public enum WarningBannerType {
		/**
		 * getID gives each type's integer value, 1 and 2, in the same form as the int held in
		 * bannerType.
		 */
		DOD(1), GSA(2);

		private final int id;

		WarningBannerType(int id) {
			this.id = id;
		}

		public int getID() {
			return id;
		}
	}

	private boolean displayBanner;
	/**
	 * Starts as an empty string rather than null, so the text can be read before the server value
	 * is set.
	 */
	private String bannerText = "";
	private int bannerType;
	/**
	 * Zero until set. The getter documents the unit as seconds.
	 */
	private int displayTimeout;

	/**
	 * Used when the model is built from the server's XML.
	 */
	public LoginBannerModel() {
	}

	public LoginBannerModel(boolean displayBanner) {
		this.displayBanner = displayBanner;
	}

	public boolean isDisplayBanner() {
		return displayBanner;
	}

	public void setDisplayBanner(boolean displayBanner) {
		this.displayBanner = displayBanner;
	}

	public String getBannerText() {
		return bannerText;
	}

	public void setBannerText(String bannerText) {
		this.bannerText = bannerText;
	}

	public int getBannerType() {
		return bannerType;
	}

	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}

	/**
	 * @return seconds the banner/login view may stay idle
	 */
	public int getDisplayTimeout() {
		return displayTimeout;
	}

	public void setDisplayTimeout(int displayTimeout) {
		this.displayTimeout = displayTimeout;
	}
}
