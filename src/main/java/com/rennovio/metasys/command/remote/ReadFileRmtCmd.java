/*
 * Reads a value from the server. Callers set the reference and property, run the command, then
 * read getFileData. execute stores the node value of the response's first child. Any failure
 * during dispatch or parsing is only logged, so fileData keeps its earlier value, which is null if
 * no read has succeeded.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReadFileRmtCmd extends AbstractRemoteCommand
{
	private static final Logger logger = LogManager.getLogger(ReadFileRmtCmd.class);

    /**
     * Package-private field that stays null until a dispatch returns a usable first child.
     */
    String fileData;

    public ReadFileRmtCmd(Properties props)
    {
        super(props);
    }

    public void execute() throws CommandExecutionException
    {
        // The dispatcher is obtained outside the try, so a failure here reaches the caller instead
        // of being logged.
        Dispatcher transport = DispatcherHome.getInstance().getDispatcher();

        try
        {
            // A null response or one with no children throws a NullPointerException that is caught
            // below. If the first child is an element rather than text, DOM returns a null node
            // value.
            fileData = transport.dispatch(this).getFirstChild().getNodeValue();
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
        put("reference", reference);
    }

    /**
     * The id is sent as its decimal string, so 85 becomes "85".
     */
    public void setProperty(final int property)
    {
        put("property", String.valueOf(property));
    }

    public String getFileData()
    {
        return this.fileData;
    }
}
