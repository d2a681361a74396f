/*
 * Remote command that sends itself through the shared dispatcher and discards whatever the
 * dispatch returns. It adds no request values of its own beyond the properties passed to the
 * constructor. Failures reach the caller as CommandExecutionException.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

public class PurgeUpgradeLogRmtCmd extends AbstractRemoteCommand
{
    public PurgeUpgradeLogRmtCmd(final Properties props)
    {
        super(props);
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher transport = null;

        try
        {
            transport = DispatcherHome.getInstance().getDispatcher();
            transport.dispatch(this);
        }
        catch (CommandExecutionException ce)
        {
            // The framework's own exception is rethrown unchanged so it is not wrapped a second
            // time.
            throw ce;
        }
        catch (Exception e)
        {
            // Any other failure becomes a CommandExecutionException that carries only its message.
            throw new CommandExecutionException(e.getMessage());
        }
        finally
        {
            // transport is still null when getDispatcher throws, so this check keeps close from
            // raising a NullPointerException over the original failure.
            if (transport != null)
            {
                transport.close();
            }
        }
    }
}
