/*
 * Command that starts a simulation of a named archive. Callers set the archive name and reference,
 * run the command, then read getResult. execute dispatches the request, takes the text of the
 * response's first child and parses it as an Integer. A null response only logs a warning and
 * leaves the result unchanged. Parse and dispatch errors are logged, not thrown, so getResult then
 * returns null or the value from an earlier run. The dispatcher is closed on every path once it
 * has been obtained.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.AbstractSimulationRemoteCommand;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StartSimulationRmtCmd extends AbstractSimulationRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(StartSimulationRmtCmd.class);
    /**
     * Null until a reply with a text first child is parsed.
     */
    private Integer returnValue = null;

    /**
     * @param props
     */
    public StartSimulationRmtCmd(final Properties props)
    {
        super(props);
    }

    @SuppressWarnings("boxing")
    @Override
    public void execute() throws CommandExecutionException
    {
        // Obtained outside the try, so a failure here propagates to the caller instead of being
        // logged.
        Dispatcher transport = DispatcherHome.getInstance().getDispatcher();

        try
        {
            Element el = transport.dispatch(this);
            if (el == null)
            {
                // returnValue is left as it was, so a caller sees null on a first run.
                logger.warn("Command failed? Response is null");
            }
            else
            {
                Node firstChild = el.getFirstChild();
                String nodeValue = null;
                if (firstChild != null)
                {
                    // An element child has a null node value in DOM, so only a text child yields a
                    // number.
                    nodeValue = firstChild.getNodeValue();
                }
                if (nodeValue != null)
                {
                    // For example, "0" becomes 0. Text such as "abc" throws NumberFormatException,
                    // which is caught below and leaves returnValue unchanged.
                    returnValue = new Integer(nodeValue);
                }
                else
                {
                    // A child that carries no text clears any value from an earlier run.
                    returnValue  = null;
                }
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            transport.close();
        }

    }

    public void setReference(final String reference)
    {
        // Sent under the key "reference"; the archive name goes under "archive".
        put("reference", reference);

    }

    /**
     * @param archiveName name of archive to run as a simulation
     */
    public void setArchiveName(final String archiveName)
    {
        put("archive", archiveName);

    }

    /**
     * @return status return from call. Could be StartSimulation error.
     */
    public Integer getResult()
    {
        return this.returnValue;
    }
}
