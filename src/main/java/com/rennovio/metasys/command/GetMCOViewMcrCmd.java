package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.mco.MCOActionsModel;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * This Macro command is used to get the MCO ActionsView instantiated. The Command Factory will call
 * this command to populate a Action View.
 * 
 */
public class GetMCOViewMcrCmd extends AbstractCommand
{
    private static final Logger logger = LogManager.getLogger(GetMCOViewMcrCmd.class);

    /**
     * Default Constructor
     */
    GetMCOViewMcrCmd()
    {

    }

    /**
     * This command is invoked by the command factory to perform a remote call to retrieve a MCO
     * actions view.
     */
    public void execute() throws CommandExecutionException
    {
        InputStream in = null;

        try
        {
            MCOActionsView panel = (MCOActionsView) getSource();
            MCOActionsModel model = panel.getModel();

            in = this.getClass().getResourceAsStream("getviewrmtcmd.properties");
            Properties dispatcherProperties = new Properties();
            dispatcherProperties.load(in);

            GetViewRemoteCmd delegate = new GetViewRemoteCmd(dispatcherProperties);
            delegate.setReference(panel.getReference());
            delegate.setViewId(panel.getViewId());
            delegate.setEditMode(panel.isInEditMode());
            delegate.processCommand();

            // The view payload is assumed to be an ArrayList whose first element is the View. An
            // empty list throws IndexOutOfBoundsException, which the generic catch logs.
            ArrayList<?> items = (ArrayList<?>) delegate.getViewData().getObject().getView();

            // This replaces the model read above, so the earlier cast only checks the panel's
            // model type. The new model is built from the panel's current edit and configuring
            // state.
            model = new MCOActionsModel(panel.getReference(), panel.isEditMode(),
                    panel.isConfiguring(), panel);

            panel.setClassVersion(delegate.getViewData().getObject().getClassVersion().toString());

            // Get the data that was populated by the View
            model.setViewData((View) items.get(0));
            // The model is installed only after every step succeeds; on any failure the panel
            // keeps its old model.
            panel.setModel(model);
        }
        catch (CommandExecutionException ex)
        {
            // Failures are logged and not rethrown, so the caller cannot tell whether the panel
            // was populated.
            logger.error("Remote call Failed", ex);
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
        out.append(this.getClass().toString());

        return out.toString();
    }
}
