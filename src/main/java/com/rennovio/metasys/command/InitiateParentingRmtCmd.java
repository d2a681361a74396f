/*
 * Sends a parenting request through the shared dispatcher, carrying a user name, password and site
 * director set as command properties, and keeps the boolean the server replies with. Callers set
 * the properties, call execute or saveDetails, then read getResult.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class InitiateParentingRmtCmd extends AbstractRemoteCommand {
	// store after execution
    boolean result = false;

    private static final long serialVersionUID = 0x1fL;
    private static final Logger logger = LogManager.getLogger(InitiateParentingRmtCmd.class);

	public InitiateParentingRmtCmd(Properties cmdProperties) {
		super(cmdProperties);
	}

	/**
	 * Executes the command, rethrowing failures as a remote exception.
	 */
	public void saveDetails() throws RemoteException {
		// Lets callers that expect RemoteException run this command; only the message of the
		// original failure is carried over.
		try {
			execute();
		} catch (CommandExecutionException e) {
			throw new RemoteExecutionException(e.getMessage());
		}

	}

	@SuppressWarnings("deprecation")
	public void execute() throws CommandExecutionException
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("Parenting user: ");
		}

		// The dispatcher is closed in the finally block on every path, including a failed
		// dispatch.
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Element response = dispatcher.dispatch(this);
			if (response != null) {
				// Boolean.parseBoolean yields true only for the text true in any letter case; any
				// other text stores false. A null response leaves result at its prior value.
				result = Boolean.parseBoolean(response.getFirstChild()
						.getNodeValue());
			} else {
				if(logger.isDebugEnabled())
				{
					logger.debug("No security key returned");
				}
			}
		} catch(CommandExecutionException e)
		{
			// Cleared before rethrowing, so getResult reports false after a failed call.
			result = false;
			logger.error("Error parsing InitiateParentingRmtCmdResponse: " + e);
			throw new CommandExecutionException(e.getMessage());
		}
		finally
		{
			if (dispatcher != null)
			{
				dispatcher.close();
			}
		}
	
	}

    /**
     * False until an execute gets a true reply.
     */
    public boolean getResult() {
        return result;
    }
    
	public void setUsername(String username) {
		// Values put here travel with this command object when execute hands it to the dispatcher,
		// so they must be set before execute.
		super.put("username", username);

	}

	public void setPassword(String password) {
		super.put("password", password);

	}

	public void setSiteDirector(String siteDirector) {
		super.put("siteDirector", siteDirector);
	}

}
