/*
 * Reads a value from the server. It follows the same steps as a file read command: set the
 * reference and property, execute, then read getFileString. The constructor is package-private, so
 * only classes in this package can create it. Errors during dispatch or parsing are logged rather
 * than thrown, so fileString stays null or keeps its previous value.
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

public class ReadFileStringRmtCmd extends AbstractRemoteCommand
{
	private static final Logger logger = LogManager.getLogger(ReadFileStringRmtCmd.class);

    private String fileString;

    /**
     * Package-private, so instances are built only from within this package.
     */
    ReadFileStringRmtCmd(Properties props)
    {
        super(props);
    }

    public void execute() throws CommandExecutionException
    {
        Dispatcher transport = DispatcherHome.getInstance().getDispatcher();

        try
        {
            Element el = transport.dispatch(this);
            // A null response makes this line throw, and the exception is logged below. A non-text
            // first child yields a null string.
            fileString = el.getFirstChild().getNodeValue();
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

    public void setProperty(final int property)
    {
        put("property", String.valueOf(property));
    }

    public String getFileString()
    {
        return this.fileString;
    }
}
