/*
 * When the instance wrapped by the source is an extension viewer and the target is a selection
 * manager, builds a refresh-activated-viewer command bound to that manager and runs it; otherwise
 * it does nothing. Any exception, including a failed cast of the source, is logged and swallowed,
 * so callers never see it from execute.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionViewer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <pre>
 *
 * Title: GetExtensionViewerViewMcrCmd.java
 *
 * Description: Refreshes the activated viewer when the source is an extension viewer.
 *
 * </pre>
 */
public class GetExtensionViewerViewMcrCmd extends AbstractCommand
{
    private static final Logger logger = LogManager.getLogger(GetExtensionViewerViewMcrCmd.class);

    /**
     * Default Constructor
     */
    GetExtensionViewerViewMcrCmd()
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

            // The source must be an ObjectInstanceWrapper; any other type raises
            // ClassCastException, which the catch below logs instead of rethrowing.
            ObjectInstanceWrapper wrapper = (ObjectInstanceWrapper) getSource();
            Object panel = wrapper.getInstance();

            // Both tests must pass; if either fails the command ends quietly without a refresh.
            if (panel instanceof AbstractExtensionViewer && getTarget() instanceof SelectionManager)
            {

                RefreshActivatedViewerCmd refreshCmd = new RefreshActivatedViewerCmd();
                // The target is handed to the refresh command before processCommand runs it.
                refreshCmd.setSelectionManager((SelectionManager) getTarget());
                refreshCmd.processCommand();
            }

        }
        catch (Exception ex)
        {
            logger.error("Can not load properties", ex);
        }
        finally
        {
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
        // Only the class name is reported; no instance state is included.
        out.append(this.getClass().toString());

        return out.toString();
    }
}
