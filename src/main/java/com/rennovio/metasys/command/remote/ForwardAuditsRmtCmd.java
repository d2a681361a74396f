/*
 * Remote command with optional reference and user parameters that dispatches itself and logs any
 * failure instead of rethrowing it.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForwardAuditsRmtCmd extends AbstractRemoteCommand {
	
	/** Class constants and variables. */
	private static final Logger logger = LogManager.getLogger(UpdateAuditListRmtCmd.class);

	
	public ForwardAuditsRmtCmd(Properties properties) {
		super(properties);
	}

	
	
	public void setReference(String reference) {
		// A null reference is ignored, so no "reference" entry is put; setUser treats a null user
		// the same way.
		if (reference == null)
			return;
		put("reference", reference);
	}
	
	public void setUser(String user) {
		if (user == null)
			return;
		put("user", user);
	}

	
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			dispatcher.dispatch(this);
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			// The dispatcher is closed whether or not dispatch succeeded.
			dispatcher.close();
		}
	}

}
