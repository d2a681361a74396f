/*
 * Remote command that sends a logout request, carrying an audit reason code, to the server through
 * the shared dispatcher.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

public class LogoutRmtCmd extends AbstractRemoteCommand
{
	LogoutRmtCmd()
	{
		super();
	}

	public LogoutRmtCmd(Properties props)
	{
		super(props);
	}
	
	 /**
     * Perform the sequence of steps to execute a remote command.
	 * @throws CommandExecutionException 
     */
    public void execute() throws CommandExecutionException {
    	Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            dispatcher.dispatch(this);
        } catch (Exception e) {
        	// Any dispatch failure becomes an unchecked SecurityException carrying the cause's
        	// message; the dispatcher is closed in finally either way.
        	throw new SecurityException(
			"Failed to logout:  " + e.getMessage());
        } finally {
        	if(null != dispatcher) {
        		dispatcher.close();
        	}
        }
    }

	public void setReasonCode(int reasonCode) 
	{
		// The code is stored as text under AuditLogoutEnum, e.g. 43 becomes "43".
		put("AuditLogoutEnum", ""+reasonCode);
	}
}
