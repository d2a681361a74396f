/*
 * Sends a user id, credentials, and failure signature and annotation texts to a remote service,
 * then parses the integer status it returns. Setters fill the request through put before execute
 * runs. The result starts at -1 and keeps that value when no response element comes back. The
 * dispatcher is closed after dispatch on every path.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ValidateMVEUserOverSecureConnectionRmtCmd extends
		AbstractRemoteCommand {
	/**
	 * Holds -1 until execute parses a response; callers read it through getResult.
	 */
	int result = -1;
	private static final Logger logger = LogManager
			.getLogger(ValidateMVEUserOverSecureConnectionRmtCmd.class);

	private static final String USER_ID_KEY = "userId";
	private static final String USERNAME_KEY = "username";
	private static final String PASSWORD_KEY = "password";
	private static final String FAILURE_SIGNATURE_REASON_KEY = "failureSignatureReason";
	private static final String FAILURE_ANNOTATION_TEXT_KEY = "failureAnnotationText";

	public ValidateMVEUserOverSecureConnectionRmtCmd(Properties properties) {
		super(properties);
	}

	public void execute() throws CommandExecutionException {
		Dispatcher res = null;
		Element e = null;

		res = DispatcherHome.getInstance().getDispatcher();
		try {
			e = res.dispatch(this);

			if (e == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No status returned");
				}
			} else {
				// The first child's text must be a decimal integer, e.g. "0" gives 0. Other text
				// makes parseInt throw NumberFormatException, which propagates after the
				// dispatcher is closed and leaves result unchanged.
				this.result = Integer.parseInt(e.getFirstChild()
						.getNodeValue());
			}
		} finally {
			res.close();
		}

	}

	public void setUserId(String userId) {
		put(USER_ID_KEY, userId);
		return;
	}

	public void setUsername(String username) {
		put(USERNAME_KEY, username);
		return;
	}

	public void setPassword(String safePwd) {
		put(PASSWORD_KEY, safePwd);
		return;
	}

	public void setFailureSignatureReason(String pswdSignatureReason) {
		put(FAILURE_SIGNATURE_REASON_KEY, pswdSignatureReason);
		return;
	}

	public void setFailureAnnotationText(String sysAnnotationText) {
		put(FAILURE_ANNOTATION_TEXT_KEY, sysAnnotationText);
		return;
	}

	public int getResult() {
		return this.result;
	}
}
