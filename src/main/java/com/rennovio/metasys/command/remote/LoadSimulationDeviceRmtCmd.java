/*
 * Asks the server to load the referenced device into the simulation and reads the reply's first
 * child as an integer status. setReference fills the request before execute. No failure leaves
 * execute: a null reply is logged as a warning, and any exception from dispatching or parsing is
 * logged and swallowed. A null getResult is therefore the only sign of trouble.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads a device of the archive into the simulation; the server answers with a status code.
 */
public class LoadSimulationDeviceRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(LoadSimulationDeviceRmtCmd.class);
    /**
     * Null means no status: there was no reply, the first child had no text, or reading it failed.
     */
    private Integer returnValue = null;

    public LoadSimulationDeviceRmtCmd(final Properties props)
    {
        super(props);
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher transport = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Element el = transport.dispatch(this);
            if (el == null)
            {
                logger.warn("Command failed? Response is null");
            }
            else
            {
                Node firstChild = el.getFirstChild();
                // A first child with no node value, such as an element, yields null instead of a
                // parse error. The text "12" yields 12, while " 12" makes Integer.valueOf throw
                // and is logged below.
                returnValue = (firstChild == null || firstChild.getNodeValue() == null)
                        ? null : Integer.valueOf(firstChild.getNodeValue());
            }
        }
        catch (Exception e)
        {
            // Catching Exception also swallows dispatch failures, so callers never see a
            // CommandExecutionException from this command.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // Closed in finally so the transport is released even after a caught exception.
            transport.close();
        }
    }

    public void setReference(final String reference)
    {
        put("reference", reference);
    }

    /**
     * @return status code of the request; null when no status was received.
     */
    public Integer getResult()
    {
        return this.returnValue;
    }
}
