package com.rennovio.metasys.command;

import com.rennovio.domain.security.PrincipleCredentials;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Remote command that logs a user in with a plain text user name and password.
 */
public class PlainTextLoginRmtCmd extends AbstractRemoteCommand 
 { 
	private String password, userName;
	private static final Logger logger = LogManager
		.getLogger(PlainTextLoginRmtCmd.class.getName());
	

	/**
	 * Package visibility constructor
	 */
	PlainTextLoginRmtCmd() {
	}
	
	/**
	 * Public constructor
	 */
	public PlainTextLoginRmtCmd(Properties props) {
		super(props);
	}
	
	/**
	 * Common execution code for immediate or deferred executions
	 */
	public void execute() throws CommandExecutionException {
		if (logger.isDebugEnabled())
			logger.debug("Authenticating user: " + userName);

		// The dispatcher is taken before the try so the finally block closes the same instance
		// whether the dispatch succeeds or throws.
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			PrincipleCredentials credentials = new PrincipleCredentials();
			credentials.setUserName(userName);
			credentials.setPassword(password);
			// The credentials travel under the "data" key, so they have to be stored before
			// dispatching this command.
			this.put("data",credentials);

			Element response = dispatcher.dispatch(this);
			
			// Namespace handling is switched to the default only after the login response has
			// arrived.
			dispatcher.setUseDefaultNamespace(true);
			
			// The session token comes from the login response; when dispatch throws, no token is
			// set and the exception propagates after the dispatcher is closed.
			MetasysProperties.setSessionToken(response);
		} finally {
			if (null != dispatcher) {
				dispatcher.close();
			}
		}
	}

	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/** 
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
