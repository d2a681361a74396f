/*
 * Fetches a schedule view through the generic get-view remote command and installs it in a new
 * schedule model on the source view. Each stage logs its failure and carries on. A properties load
 * failure still builds the remote command with whatever was loaded, and a remote failure still
 * reaches the view-data check.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.scheduleenhanced.DefaultScheduleModel;
import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command that executes when the Enhanced Schedule Editor needs to get view.
 */
public class EnhancedScheduleGetViewCmd extends AbstractCommand implements Runnable {

    /**
     * The logger for this class.
     */
    private static final Logger cat = LogManager.getLogger(EnhancedScheduleGetViewCmd.class);

    @Override
    public void execute() throws CommandExecutionException {
        run();
    }

    /**
     * Gets the view from the server and sets the resulting model on the view.
     */
    @Override
    public void run() {
        EnhancedScheduleView enhancedschedview = (EnhancedScheduleView) getSource();

        Properties commandProperties = new Properties();
        try {
            // A missing resource yields a null stream, so load throws, the close is skipped, and
            // an empty Properties goes on to the remote command.
            InputStream inputStream = this.getClass().getResourceAsStream("getviewrmtcmd.properties");
            commandProperties.load(inputStream);
            inputStream.close();
        } catch (Exception ex) {
            cat.error("Unable to load properties", ex);
        }
        GetViewRemoteCmd getViewRemoteCmd = new GetViewRemoteCmd(commandProperties);

        // Set what to potentially update
        getViewRemoteCmd.setReference(enhancedschedview.getReference());
        getViewRemoteCmd.setViewId(enhancedschedview.getViewId());
        getViewRemoteCmd.setEditMode(enhancedschedview.isInEditMode());

        try {
            // Run remote command.
            getViewRemoteCmd.processCommand();
        } catch (CommandExecutionException cee) {
            cat.error("Remote call Failed", cee);
        }

        // Update fields
        if (getViewRemoteCmd.getViewData() != null) {
            DefaultScheduleModel model = new DefaultScheduleModel();
            model.setEditMode(enhancedschedview.isInEditMode());
            model.addViewData((View) getViewRemoteCmd.getViewData().getObject().getView().toArray()[0]);
            enhancedschedview.setModel(model);
        }
    }
}
