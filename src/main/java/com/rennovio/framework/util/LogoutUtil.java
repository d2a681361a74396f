package com.rennovio.framework.util;

import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.LogoutButton;

/**
 * The Class LogoutUtil. This class is used by other framework components when they want to force log-out the user from the application. The Actual implementation (logout button)
 * is defined in the product and plugs into framework using BaseComponentFactorySingleton class.
 * 
 */
public class LogoutUtil {

	/** The Constant ATSTR_SECURITY_USER_LOGOUT. */
	public static final int ATSTR_SECURITY_USER_LOGOUT = 43;

	/**
	 * Reason codes passed to forceLogout along with ATSTR_SECURITY_USER_LOGOUT.
	 */
	public static final int ATSTR_SECURITY_PERMISSIONS_MODIFIED = 106;

	public static final int ATSTR_SECURITY_USER_ACCOUNT_LOCKED = 107;

	public static final int ATSTR_SECURITY_USER_INACTIVITY_LOGOUT = 108;

	/** The logout handler. */
	private static LogoutButton logoutHandler = (LogoutButton) BaseComponentFactorySingleton.instance().createLogoutButton();

	/**
	 * Instantiates a new logout util.
	 * 
	 */
	// XXX: private constructor for static class.
	private LogoutUtil() {
	}

	/**
	 * force the actual logout button to logout the user out of the application.
	 * 
	 * @param message
	 *            the message
	 * @param reason
	 *            the reason
	 */
	public static void forceLogout(final String message, int reason) {
		// Every forced logout goes to this one shared handler. The reason should be one of the
		// ATSTR_SECURITY_* codes above.
		logoutHandler.sessionTerminated(message, reason);
	}
}
