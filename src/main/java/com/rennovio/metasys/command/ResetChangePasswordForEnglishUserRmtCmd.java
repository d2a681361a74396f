/*
 * Remote command that carries a user name to the server by dispatching itself through the
 * framework dispatcher.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

public class ResetChangePasswordForEnglishUserRmtCmd extends AbstractRemoteCommand
{
    public ResetChangePasswordForEnglishUserRmtCmd(Properties props)
    {
        super(props);
    }

    /**
     * Sends this command to the server through the dispatcher.
     *
     *  @exception CommandExecutionException  when something goes wrong :)
     */
    public void execute() throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        try
        {

            // Any dispatch failure is rethrown as an unchecked SecurityException carrying the
            // original message, not as CommandExecutionException.
            dispatcher.dispatch(this);
        }
        catch (Exception ex)
        {
            throw new SecurityException("Failed to logout:  " + ex.getMessage());
        }
        finally
        {
            // Closed in finally so the dispatcher is released whether dispatch succeeds or throws.
            dispatcher.close();
        }
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }
}
