/*
 * Sends a user id and a true/false status to a remote service through the shared dispatcher. The
 * response is not read, and the dispatcher is closed whether or not dispatch succeeds.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

/**
 * This command is responsible to update terms and condition for a given user
 */
public class UpdateTermsRmtCmd extends AbstractRemoteCommand {

	UpdateTermsRmtCmd() {
	}

	public UpdateTermsRmtCmd(Properties prop) {
		super(prop);
	}

	private static final String USER_ID_KEY = "userId";
	private static final String ACCEPT_TERMS_AND_CONDITION_KEY = "status";

	public void execute() throws CommandExecutionException {
		// Obtained outside the try, so the finally block only has to close a dispatcher that was
		// actually returned.
		Dispatcher res = DispatcherHome.getInstance().getDispatcher();
		try {
			res.dispatch(this);
		} finally {
			if (null != res) {
				res.close();
			}
		}
	}

	public void setUserId(String id) {
		put(USER_ID_KEY, id);
	}

	public void setStatus(boolean status) {
		// Concatenating with an empty string stores the flag as the text "true" or "false".
		put(ACCEPT_TERMS_AND_CONDITION_KEY, "" + status);
	}
}
