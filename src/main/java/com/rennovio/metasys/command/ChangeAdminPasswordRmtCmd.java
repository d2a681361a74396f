/*
 * Sends an old and a new password to the server through the framework dispatcher and keeps the
 * integer the server returns. Callers set both passwords, run the command, and then read
 * getResult(). A SOAP fault reaches the caller unchanged, and other failures arrive wrapped in
 * CommandExecutionException.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.command.remote.SOAPFaultException;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

public class ChangeAdminPasswordRmtCmd extends AbstractRemoteCommand
{
    /**
     * Stays null until execute parses a reply that has a first child with a value.
     */
    Integer returnValue = null;
    private static final Logger logger = LogManager.getLogger(CloseArchiveDatabaseRmtCmd.class.getName());

    public ChangeAdminPasswordRmtCmd(Properties props)
    {
        super(props);
    }

    public Integer getResult()
    {
        return returnValue;
    }

    public void setOldPassword(String oldPassword)
    {
		// Stored with put under the key "oldPassword", which becomes part of what the dispatcher
		// sends.
		put("oldPassword", oldPassword);
    }

    public void setNewPassword(String newPassword)
    {
		put("newPassword", newPassword);
    }

    @Override
	public void execute() throws CommandExecutionException
    {
    	// A dispatcher is obtained on each call and closed in finally, on both success and
    	// failure.
    	Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try
		{
			Node node = dispatcher.dispatch(this);

			if (node==null)
			{
				logger.warn("Command failed? Response is null");
			}
			else
			{
				// The reply is the value of the response's first child. A child with value "0",
				// for example, gives a returnValue of 0.
				Node n = node.getFirstChild();
				String ret = null;
				if (n != null)
				{
				    ret = n.getNodeValue();
				}
				
				if (ret != null)
				{
					// Non-numeric text throws NumberFormatException, which the general catch wraps
					// in CommandExecutionException.
					returnValue = new Integer(ret);
				}
				else
				{
					returnValue = null;
				}
			}
		}
		catch (SOAPFaultException e)
		{
		    // SOAP faults are passed on unchanged
		    throw e;
		}
		catch (Exception e)
		{
			// The SOAP fault clause comes first so that faults reach the caller unwrapped. Only
			// the message of any other exception is kept.
			throw new CommandExecutionException(e.getMessage());
		}
		finally
		{
			dispatcher.close();
		}
    }
}
