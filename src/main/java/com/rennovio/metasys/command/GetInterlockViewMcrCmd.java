package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <pre>
 * 
 * Title: GetInterlockViewMcrCmd.java
 * 
 * Description: This GetInterlockViewMcrCmd is used to retrieve
 * relevant data from a remote server for the extension
 * view that is the source of the command.
 * 
 * </pre>
 */
public class GetInterlockViewMcrCmd extends AbstractCommand
{
    private static final Logger logger = LogManager.getLogger(GetInterlockViewMcrCmd.class);

    /**
     * Default Constructor
     */
    GetInterlockViewMcrCmd()
    {

    }

    /**
     * Code that we care about, executing the (macro) command
     */
    public void execute() throws CommandExecutionException
    {
        InputStream in = null;

        try
        {
            in = this.getClass().getResourceAsStream("getviewrmtcmd.properties");
            Properties dispatcherProperties = new Properties();
            dispatcherProperties.load(in);

            GetViewRemoteCmd delegate = new GetViewRemoteCmd(dispatcherProperties);

            Object source = getSource();
            // A source that is not an AbstractExtensionView makes the command do nothing, after
            // the properties have already been loaded.
            if (source instanceof AbstractExtensionView)
            {
                AbstractExtensionView view = (AbstractExtensionView) source;
                delegate.setReference(view.getReference());
                delegate.setViewId(view.getViewId());
                delegate.setEditMode(view.isInEditMode());
                // The fetched view data is not read back; any result handling depends on the
                // delegate.
                delegate.processCommand();
            }
        }
        catch (CommandExecutionException ex)
        {
            // Both catch blocks log and swallow the failure, so callers never see a
            // CommandExecutionException.
            logger.error("Remote call Failed", ex);
        }
        catch (Exception ex)
        {
            logger.error("Can not load properties", ex);
        }
        finally
        {
            // The stream is closed here because properties loading does not close it.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ex)
                {
                    logger.error("Can not load properties", ex);
                }
            }
        }
    }

    /**
     * Overridden toString() method - for debugging purposes
     */
    public String toString()
    {
        // Dump out some state for debugging purposes
        StringBuffer out = new StringBuffer(100);
        out.append(this.getClass().toString());

        return out.toString();
    }
}
