/*
 * Reads the current time from the remote side as a TimeStamp. execute takes a dispatcher from the
 * pool named serverTime, dispatches the command, and has BusinessObjectFactory build a TimeStamp
 * from the whole reply element, which getTimeStamp returns.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.sharedrep.TimeStamp;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetCurrentTimeRmtCmd
    extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetCurrentTimeRmtCmd.class);
    /**
     * Null until an execute succeeds.
     */
    private TimeStamp timeStamp;

    public GetCurrentTimeRmtCmd(Properties props)
    {
        super(props);
    }

    @Override
    public void execute()
        throws CommandExecutionException
    {
        // Uses a pooled dispatcher rather than the default one; the second argument is this
        // class's simple name.
        Dispatcher disp = DispatcherHome.getInstance().getDispatcherFromPool("serverTime", "GetCurrentTimeRmtCmd");

        try
        {
            Element element = disp.dispatch(this);
            timeStamp = (TimeStamp)BusinessObjectFactory.createBusinessObject(TimeStamp.class, element);
        }
        catch (CommandExecutionException e)
        {
            // CommandExecutionException reaches the caller unchanged; only other exceptions are
            // logged and swallowed.
            throw e;
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // Closes the pooled dispatcher on every path, including the rethrow.
            disp.close();
        }
    }

    public TimeStamp getTimeStamp()
    {
        return timeStamp;
    }
}
