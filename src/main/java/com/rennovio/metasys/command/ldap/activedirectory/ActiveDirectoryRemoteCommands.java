/*
 * Static entry points that each build one Active Directory remote command, run it, and return
 * either the command or its parsed result. The login, SSO validation, domain and feature status
 * methods load a properties resource from the command class's package. They wrap the call in
 * startTime/endTime timing and convert I/O failures into CommandExecutionException. The
 * configuration and service-account methods use each command's createDefaultCommand factory and
 * issueRequest instead, so their failures surface as RemoteException. startTime and endTime are
 * static fields shared by every call, so each logged duration is measured from the most recent
 * startTime call.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.activedirectory.ADConfig;
import com.rennovio.domain.activedirectory.ServiceAccounts;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.util.DateTimeUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.xml.ws.WebServiceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class provides an interface to Metasys web services to get status of
 * existing Active Directory Authentication and Single Sign On status of Metasys
 */
public class ActiveDirectoryRemoteCommands {

	private static final Logger logger = LogManager.getLogger(ActiveDirectoryRemoteCommands.class);

	/**
	 * Written by startTime() and read by endTime(), so a logged duration always runs from the
	 * latest startTime() call, whichever method made it.
	 */
	private static double startTime;

	private static double endTime;

	/**
	 * Stores the millisecond clock as a double so the division in endTime keeps fractional
	 * seconds.
	 */
	static void startTime() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Prints perf logs
	 * 
	 * @param text
	 *            name of the web service that was executed
	 */
	static void endTime(String text) {
		endTime = System.currentTimeMillis();

		// Divides elapsed milliseconds by 1000 without integer truncation: a start of 1000 and an
		// end of 3500 logs 2.5 seconds.
		logger.debug("Performance: " + text + " Web Service executed in " + ((endTime - startTime) / 1000)
				+ " seconds.");
	}

	/**
	 * Runs GetDomainsRmtCmd configured from GetDomainsRmtCmd.properties and returns its domain
	 * list. Any exception is rethrown as CommandExecutionException carrying only the message, and
	 * only IOException is also logged.
	 */
	public static String[] getDomains() throws CommandExecutionException {
		try {
			startTime();
			Properties properties = new Properties();
			properties.load(GetDomainsRmtCmd.class.getResourceAsStream("GetDomainsRmtCmd.properties"));
			GetDomainsRmtCmd cmd = new GetDomainsRmtCmd(properties);
			cmd.execute();
			return cmd.getDomains();

		} catch (IOException ioEx) {
			logger.error(ioEx);
			throw new CommandExecutionException(ioEx.getMessage());
		} catch (Exception ex) {
			throw new CommandExecutionException(ex.getMessage());
		} finally {
			// Runs on success and on failure, so each call logs a duration.
			endTime("GetDomains");
		}
	}

	/**
	 * Runs the login command for its side effects and discards the returned command.
	 */
	public static void loginToNetworkDomain(Object dataElement) throws CommandExecutionException {
		loginActiveDirectoryUser(dataElement);
	}

	/**
	 * Loads the plain-properties SSO validation command, attaches the caller's data element, and
	 * runs it through processCommand. It returns the command itself so the caller can read its
	 * results. IOException and WebServiceException become a logged CommandExecutionException;
	 * other unchecked exceptions pass through unchanged.
	 */
	public static ValidateSingleSignOnADUserRmtCmd validateSingleSignOnADUser(Object dataElement, String serviceId)
			throws CommandExecutionException {
		try {
			startTime();

			Properties properties = new Properties();
			properties.load(
					ValidateSingleSignOnADUserRmtCmd.class.getResourceAsStream("ValidateSingleSignOnADUserRmtCmdPlain.properties"));
			ValidateSingleSignOnADUserRmtCmd cmd = new ValidateSingleSignOnADUserRmtCmd(properties);
			cmd.setDataElement(dataElement);
			cmd.processCommand();
			return cmd;
		} catch (IOException ioEx) {
			logger.error(ioEx);
			throw new CommandExecutionException(ioEx.getMessage());
		} catch (WebServiceException wsex) {
			logger.error(wsex);
			throw new CommandExecutionException(wsex.getMessage());
		} finally {
			endTime("ValidateSingleSignOnADUser");
		}
	}

	/**
	 * Same load, attach and run sequence as validateSingleSignOnADUser, using
	 * LoginADUserRmtCmdPlain.properties; only IOException is converted.
	 */
	private static LoginADUserRmtCmd loginActiveDirectoryUser(Object dataElement) throws CommandExecutionException {
		try {
			startTime();

			Properties properties = new Properties();
			properties.load(LoginADUserRmtCmd.class.getResourceAsStream("LoginADUserRmtCmdPlain.properties"));
			LoginADUserRmtCmd cmd = new LoginADUserRmtCmd(properties);
			cmd.setDataElement(dataElement);
			cmd.processCommand();
			return cmd;
		} catch (IOException ioEx) {
			logger.error(ioEx);
			throw new CommandExecutionException(ioEx.getMessage());
		} finally {
			endTime("LoginADUser");
		}
	}

	public static ActiveDirectoryStatus getActiveDirectoryFeatureStatus() throws Exception {
		GetActiveDirectoryFeatureStatusRmtCmd cmd = null;

		try {
			startTime();

			Properties properties = new Properties();
			properties.load(GetActiveDirectoryFeatureStatusRmtCmd.class
					.getResourceAsStream("GetActiveDirectoryFeatureStatusRmtCmd.properties"));
			cmd = new GetActiveDirectoryFeatureStatusRmtCmd(properties);

			cmd.processCommand();
			// getTimeStamp() is null when the response carried no parsable server time, and that
			// null is passed on to DateTimeUtil as is.
			DateTimeUtil.setServerTime(cmd.getTimeStamp());

			return new ActiveDirectoryStatus(cmd);

		} catch (IOException ioEx) {
			logger.error(ioEx);
			throw new CommandExecutionException(ioEx.getMessage());
		} catch (CommandExecutionException ex) {
			if (cmd == null) {
				throw ex;
			} else {
				Exception origEx = cmd.getOriginalException();
				if (origEx == null) {
					throw ex;
				} else if (origEx instanceof SOAPFaultException) {
					throw origEx;
				} else {
					throw ex;
				}
			}
		} finally {
			endTime("GetActiveDirectoryFeatureStatus");
		}

	}

	/**
	 * Reads the configuration without MVE data; execution failures arrive as RemoteException from
	 * issueRequest.
	 */
	public static ADConfig getADConfig() throws RemoteException {
		GetADConfigRmtCmd cmd = GetADConfigRmtCmd.createDefaultCommand(null);
		cmd.issueRequest();
		return cmd.getConfig();
	}

	/**
	 * Sends the configuration with the caller's MVE data and returns the command's success flag
	 * once the request completes.
	 */
	public static boolean saveADConfig(ADConfig config, MVEData data) throws RemoteException {
		SaveADConfigRmtCmd cmd = SaveADConfigRmtCmd.createDefaultCommand(data);
		cmd.setConfig(config);

		cmd.issueRequest();
		return cmd.getSuccess();
	}

	/**
	 * Reads the service accounts without MVE data, following the same issueRequest pattern as
	 * getADConfig.
	 */
	public static ServiceAccounts getADServiceAccounts() throws RemoteException {
		GetServiceAccountsRmtCmd cmd = GetServiceAccountsRmtCmd.createDefaultCommand(null);
		cmd.issueRequest();
		return cmd.getServiceAccounts();
	}

	/**
	 * Sends the service accounts with the caller's MVE data and returns the command's success
	 * flag.
	 */
	public static boolean saveADServiceAccounts(ServiceAccounts accounts, MVEData data) throws RemoteException {
		SaveServiceAccountsRmtCmd cmd = SaveServiceAccountsRmtCmd.createDefaultCommand(data);
		cmd.setServiceAccounts(accounts);

		cmd.issueRequest();
		return cmd.getSuccess();
	}
}
