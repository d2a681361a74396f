package com.rennovio.metasys.ui.component.login;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.LoginProgressBar;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.AuthenticateUserMcrCmd;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.alarm.AlarmCache;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.component.security.SecurityConstants;
import com.rennovio.metasys.ui.component.security.SecurityRecordModel;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;
import com.rennovio.metasys.ui.component.security.SessionManager;
import com.rennovio.metasys.util.DateTimeUtil;
import com.rennovio.metasys.version.SiteVersionInfo;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handles all the login process once the credentials have been
 * received from the UI. It starts background threads that retrieve the
 * security record, the user details and the user preferences, and stores the
 * results in MetasysProperties.
 * 
 * 
 */

public class LoginController {
	/** Maximum length of the username field */
	public static final int USERNAME_MAX_LENGTH = 256;

	/** Maximum length of the Password field */
	public static final int PASSWORD_MAX_LENGTH = 50;

	/**  Defines the possible characters for delimiting the domain of a username */
	public static final String[] DOMAIN_DELIMITERS = { "/", "\\", "@" };

	/** True if the logged in user details have been received */
	public boolean hasUserDetails;

	/** True if login has stopped as a result of user closing the ui */
	public boolean loginStopped;

	/** True if the security record has been received */
	public boolean hasSecurityRecord;

	/** True if the user preferences have been received */
	public boolean hasUserPrefs;

	/** True if AD credential cache */
	public boolean isADLogin;

	private static Logger logger = LogManager.getLogger(LoginController.class);

	/** Constructor */
	public LoginController() {

	}

	/**
	 * Logs the user in, get authorization records and user preferences
	 * 
	 * @param username
	 *            The username credential
	 * @param password
	 *            The password credential
	 * @param domain
	 *            The domain credential
	 * @param customerId
	 *            The customer id passed to the authentication command
	 * @param suppressProgress
	 *            true to skip advancing the progress bar and the post-login
	 *            initialization
	 * @throws AuthenticationException
	 *             The exception that occurred
	 * @throws CommandExecutionException
	 */
	public void login(String username, String password, String domain, String customerId, boolean suppressProgress) throws AuthenticationException, CommandExecutionException {
		
		// In offline mode authentication and credential checks are skipped completely, and
		// post-login initialization runs directly.
		if (FrameworkProperties.servicesOffline ) {
			
			onSuccessfulLogin();
			
		}else {
			
			validateCredentialsAndCurrentSession(domain);
			
			if (!suppressProgress) {
				advanceLogin();
			}
	
			AuthenticateUserMcrCmd cmd = new AuthenticateUserMcrCmd();
			String networkDomain = domain;

			// The localized Local Metasys domain name is sent to the server as the fixed name
			// "Metasys Local". Any other domain is treated as Active Directory.
			if (LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS.equals(domain)) {
				cmd.setDomainType(SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN);
				networkDomain = "Metasys Local";
			} else {
				cmd.setDomainType(SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN);
			}
	
			cmd.setUserName(username);
			cmd.setPassword(password);
			cmd.setNetworkDomain(networkDomain);
			cmd.setCustomerId(customerId);
	
			MetasysFrame.performanceLog("Authenticating User");
			cmd.execute();
			MetasysFrame.performanceLog("Authenticating User Complete.");
	
			if (!suppressProgress) {
				advanceLogin();
			}
	
			// When suppressProgress is true, a successful authentication does not run the
			// post-login initialization.
			if (cmd.isSuccessfull()) {
				if (!suppressProgress) {
					onSuccessfulLogin();
				}
			}
	
		}
	}


	void logout() {
		try {
			logger.warn("Attempting logout due to initialization failure.");
			SecurityAdminServiceWS.logout(43);
		} catch (Exception e) {
			logger.error("Failed to logout", e);
		}
	}

	public void validateCredentialsAndCurrentSession(String domain) throws AuthenticationException, CommandExecutionException {

		// if single sign on not enabled OR if local metasys user (default when single sign on enabled), use userid and password 
		if (  domain == LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS  || (! SystemPreferenceManager.getInstance().getSingleSignOn() )) {
			validateUserNameAndPassword();	
		}	
		
		//Check for valid customerId value in cloud config mode
		if ( FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig()
				&& (  null == FrameworkProperties.customerId ||  FrameworkProperties.customerId.length() == 0 )) {
			MessageFormat messageFormat = new MessageFormat( LangStringResources.getString( "security.invalidcustomerId" ) );
			throw new AuthenticationException( messageFormat.format( null ) );
		}

		// Syncs only when the last sync did not succeed. The second check below fails the login if
		// the sync still did not succeed.
		if (!DateTimeUtil.lastSyncSucceeded()) {
			MetasysFrame.performanceLog("Syncing Time with Server.");
			// sync time of ui machine with the server
			DateTimeUtil.getInstance().syncTimeWithServer();
			MetasysFrame.performanceLog("Completed Syncing Time with Server.");
		}

		// don't allow user to proceed if the time sync with the server failed; FFI needs it.
		if (!DateTimeUtil.lastSyncSucceeded()) {

			logger.error("Unable to get server time.  FFI will not be possible.");
			throw new CommandExecutionException();

		}

	}

	public void advanceLogin() {
		if (EventQueue.isDispatchThread()) {
			LoginProgressBar.advance();
		} else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					LoginProgressBar.advance();
				}
			};
			SwingUtilities.invokeLater(runnable);
		}
	}

	private void validateUserNameAndPassword() throws AuthenticationException {
		if (FrameworkProperties.enteredUsername == null || FrameworkProperties.enteredUsername.length() == 0 || FrameworkProperties.enteredUsername.length() > USERNAME_MAX_LENGTH) {
			MessageFormat messageFormat = new MessageFormat(LangStringResources.getString("security.invalidusernameorpasswordformat"));
			throw new AuthenticationException(messageFormat.format(new String[] { LoginPanel.USERNAME_LABEL, String.valueOf(USERNAME_MAX_LENGTH) }));
		}

		if (FrameworkProperties.password == null || FrameworkProperties.password.length() == 0 || FrameworkProperties.password.length() > PASSWORD_MAX_LENGTH) {
			MessageFormat messageFormat = new MessageFormat(LangStringResources.getString("security.invalidusernameorpasswordformat"));
			throw new AuthenticationException(messageFormat.format(new String[] { LoginPanel.PASSWORD_LABEL, String.valueOf(PASSWORD_MAX_LENGTH) }));
		}

		// When AD authentication is disabled, any domain delimiter in the username is rejected.
		if (!SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
			if (getNumberOfDomainDelimiters(FrameworkProperties.enteredUsername) > 0) {
				throw new AuthenticationException(LangStringResources.getString("invalidUser"));
			}
		}

		//Allow at most one domain delimiter in the username

		if ( getNumberOfDomainDelimiters(FrameworkProperties.enteredUsername ) > 1){
			throw new AuthenticationException(LangStringResources.getString("invalidUser"));
		}

		//Validate userName does not start or end with a domain delimiter

		List<String> delimiterList = Arrays.asList( LoginController.DOMAIN_DELIMITERS);
		// This is safe from an empty string because the length check above already rejects a
		// username of length 0.
		String userNameFirstChar = FrameworkProperties.enteredUsername.substring(0, 1);
		String userNameLastChar  = FrameworkProperties.enteredUsername.substring(FrameworkProperties.enteredUsername.length() - 1) ;

		if ( delimiterList.contains(userNameFirstChar ) || delimiterList.contains(userNameLastChar )) {
			throw new AuthenticationException(LangStringResources.getString("invalidUser"));
		}
	}

	/**
	 * Handle the Ui initialization once the authentication is complete.
	 */
	private void onSuccessfulLogin() {
		MetasysFrame.performanceLog("Displaying main screen");

		DateTimeUtil.startTimeUpdates();
		
		FrameworkProperties.setSessionInvalidated(false);

		hasUserDetails = false;
		hasSecurityRecord = false;
		hasUserPrefs = false;

        SiteVersionInfo.loadSiteVersionInfo();

        // Prevent login for users whose access type is 2
		SecurityUserModel user = getUser();
		if ( user == null ) {
			showErrorMessage( LangStringResources.getString("login.criticalerror"));
			logout();
			return;
		}
        logger.debug( "Check Tenant Access" );
		if ( user.getUserProperties().getAccessType() == 2  ) {
			if ( MetasysProperties.serviceModeIsConfig() ) {
				showErrorMessage( LangStringResources.getString( "NoSCTPermission" ) );
			} else {
				showErrorMessage( LangStringResources.getString( "security.ui.tenentnometasysapp" ) );
			}
			logout();
			return;
		}

		// Kick off two independent and parallel threads to retrieve user
		// details and user prefs

		startSecurityInfoThread();
		startUserPreferencesThread();

    	
		if (!waitForSecurityAndPrefs()) {
			logout();
			return;
		}

		// Runs only after the user, security record and preferences have all arrived, or logout
		// has happened on failure.
		MetasysComponentDirector.getNavFrame().prepareForShow();

		if ( !MetasysProperties.serviceModeIsConfig() && !MetasysProperties.serviceModeIsSimulation() ){
			logger.debug( "Refreshing Alarm Cache" );
			AlarmCache.getInstance().refreshCache();
		}

		// reset so that subsequent logins require credential input
        logger.debug( "Exiting Single Sign On" );
		// Turns single sign-on off after each successful login, so the next login validates the
		// username and password again.
		SystemPreferenceManager.getInstance().setSingleSignOn(Boolean.FALSE);

	}

	/**
	 * Starts a thread to get the user's details, check the properties, and the
	 * security record.
	 */
	private void startSecurityInfoThread() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
                    logger.debug( "Start User Details Thread" );
					SecurityUserModel user = getUser();
					if ( user == null ) {
						return;
					}

                    logger.debug( "Advance Login" );
					//Advance the login progress bar
					advanceLogin();

                    logger.debug( "Store User" );

                    MetasysProperties.setUser( user );
					MetasysProperties.updateDefaultLocale();

					// Marked early so the waiter is not blocked on the security record fetch.
					hasUserDetails = true;

					// Start the session manager
					if ( MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsConfig() || MetasysProperties.serviceModeIsUILite()) {
                        logger.debug( "Start Session Manager" );
                        SessionManager.start( user );
					}

					SecurityRecordModel adminstratorRecord = null;
					if (isADLogin){
                        logger.debug( "Call GetADSecurityRecord" );
                        MetasysFrame.performanceLog("Call GetADSecurityRecord");
						adminstratorRecord = SecurityAdminServiceWS.getADSecurityRecord( FrameworkProperties.userId, "ADuser", "3", true );
                        logger.debug( "Receive GetADSecurityRecord" );
                        MetasysFrame.performanceLog("GetADSecurityRecord complete.");
					}
					else {
                        logger.debug( "Call GetSecurityRecord" );
						MetasysFrame.performanceLog("Call GetSecurityRecord.");
						adminstratorRecord = SecurityAdminServiceWS.getSecurityRecord(  FrameworkProperties.userId, "user", "3", true );
                        logger.debug( "Receive GetSecurityRecord" );
						MetasysFrame.performanceLog("GetSecurityRecord Complete.");
					}

                    logger.debug( "Advance Login" );
					advanceLogin();
					// Assigned before the permission check. In configuration and simulation modes
					// it is then replaced with the all-authorized record.
					MetasysProperties.userAuthorizationRecord = adminstratorRecord;
					if ( MetasysProperties.serviceModeIsConfig() || MetasysProperties.serviceModeIsSimulation() ) {
						if ( null != user && user.getUserProperties().getAccessType() != 1 &&
								 user.getUserProperties().getAccessType() != 2 ) {
							// Users whose access type is not 1 or 2 need this action permission to
							// use configuration or simulation. Without it the login is refused.
							if ( !adminstratorRecord.getPermissionForAction( 9999, 70021 ) ){
								showErrorMessage( LangStringResources.getString( "NoSCTPermission" ) );
								logout();
								return;
							}
						}
						MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
					}
					hasSecurityRecord = true;
				} catch (Exception e) {
					logger.error(e);
				}
			}
		};
		thread.setDaemon(true);
		thread.setName("USER DETAILS");
		thread.start();
	}

	/**
	 * Gets the details for the given logged in user
	 * 
	 * @return user The logged in user
	 */
	private SecurityUserModel getUser() {
		SecurityUserModel user = null;

		try {
			if (isADLogin){
                logger.debug( "Call GetADUserDetails" );
				MetasysFrame.performanceLog("Calling GetADuserDetails");
				// Both calls request the same fixed detail selector string.
				user = SecurityAdminServiceWS.getADUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN);
                logger.debug( "Received GetADUserDetails" );
				MetasysFrame.performanceLog("ADUserDetails Complete.");

				// Records whether the logged-in user came from Active Directory. This is set only
				// when the fetch did not throw.
				FrameworkProperties.isLoggedInUserActiveDirectory = true;
			} else {
                logger.debug( "Call GetUserDetails" );
				MetasysFrame.performanceLog("Calling GetUserDetails");
				user = SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN);
                logger.debug( "Received GetUserDetails" );
				MetasysFrame.performanceLog("GetUserDetails complete.");

				FrameworkProperties.isLoggedInUserActiveDirectory = false;
			}

		} catch (Exception e) {
			logger.error(e);

		}
		return user;
	}

	/**
	 * Starts a thread to load the user preferences.
	 */
	private void startUserPreferencesThread() {
		Thread thread = new Thread() {
			@Override
			public void run() {
                logger.debug( "Load user Prefs" );
				MetasysFrame.performanceLog("Call GetUserPrefs");
				UserPreferenceManager.getInstance().loadLocalUserPreferences();
				// If loading throws, this flag is never set and the waiter ends in a timeout.
				hasUserPrefs = true;
                logger.debug( "Finish Loading user Prefs" );
	            MetasysFrame.performanceLog("GetUserPrefs complete.");
			}
		};
		thread.setDaemon(true);
		thread.setName("GET USER PREFERENCES");
		thread.start();
	}

	/**
	 * Waits for the two threads to finish
	 */
	private boolean waitForSecurityAndPrefs() {
		try {
			int ms = 0;
			int maxTimeInMs = 30000;

			while (true) {
				if (hasUserDetails && hasSecurityRecord && hasUserPrefs) {
					break;
				}
				Thread.sleep(100);
				ms += 100;

				if (ms > maxTimeInMs) {
					logger.error( LangStringResources.getString("login.criticalerror") + "  Theads Hung.");
					showErrorMessage( LangStringResources.getString("login.criticalerror"));
					return false;
				}
				// Checked only after a sleep, so a stop request is noticed within about 100 ms.
				if ( loginStopped ) {
					return false;
				}
			}
		} catch ( Throwable t) {
			logger.error( LangStringResources.getString("login.criticalerror") + "  Crashed waiting for threads.", t );
			showErrorMessage( LangStringResources.getString("login.criticalerror"));
			return false;
		}
		return true;
	}

	/**
	 * Given a string, returns the count of delimiters in it.
	 */
	public static int getNumberOfDomainDelimiters(String string) {
		int count = 0;
		for (int i = 0; i < string.length(); i++) {
			String ch = string.substring(i, i + 1);

			for (String delimiter : DOMAIN_DELIMITERS) {
				count += delimiter.equals(ch) ? 1 : 0;
			}
		}
		return count;
	}

	/**
	 * Shows an error dialog for runtime errors
	 * 
	 * @param message
	 *            The error message to display
	 */
	private void showErrorMessage(final String message) {
		// Shows the dialog directly on the event dispatch thread; from worker threads it is queued
		// there without waiting.
		if (EventQueue.isDispatchThread()) {
			JOptionPane.showMessageDialog(null, message, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
		} else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					JOptionPane.showMessageDialog(null, message, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
				}
			};
			SwingUtilities.invokeLater(runnable);
		}
	}
}
