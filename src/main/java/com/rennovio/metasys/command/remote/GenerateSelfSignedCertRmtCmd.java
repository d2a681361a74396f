/*
 * Asks the remote side to generate a self-signed certificate for the reference set on this
 * command, and records the numeric status in the reply. execute dispatches the command, takes the
 * first child of the response node, parses its value as an Integer and keeps it for getStatus. Any
 * error, including a value that is not a number, is logged rather than thrown, and the dispatcher
 * is closed in every case.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

public class GenerateSelfSignedCertRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GenerateSelfSignedCertRmtCmd.class.getName());
    
    public final String paramReference = "reference";

    /**
     * Status from the last execute; null before any run, and set to null when the reply has no
     * first child or that child's value is null.
     */
    private Integer status = null;

    public GenerateSelfSignedCertRmtCmd()
    {
        super();
    }

    public GenerateSelfSignedCertRmtCmd(Properties props)
    {
        super(props);
    }

    public void setReference(String reference)
    {
        put(paramReference, reference);
    }

    public Integer getStatus()
    {
        return status;
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Node response = disp.dispatch(this);

            if (response == null)
            {
                logger.warn("Command failed? Response is null");
            }
            else
            {
                // extract the status from the response
                Node statusNode = response.getFirstChild();
                String statusValue = null;

                if (statusNode != null)
                {
                    // getNodeValue yields text only for text-like nodes; an element child gives
                    // null, which leaves status null.
                    statusValue = statusNode.getNodeValue();
                }

                if (statusValue != null)
                {
                    // Text such as "200" becomes 200; non-numeric text throws
                    // NumberFormatException, which the catch logs, leaving status as it was.
                    status = new Integer(statusValue);
                }
                else
                {
                    status = null;
                }
            }

        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }
}
