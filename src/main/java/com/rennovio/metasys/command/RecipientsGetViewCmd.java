package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.notification.RecipientsView;
import com.rennovio.metasys.ui.component.notification.RecipientsViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * command to start the GetViewRemoteCmd of the Recipient Tab
 */

public class RecipientsGetViewCmd extends AbstractCommand implements Runnable {

    /**
     * Logging variable
     */
    private static final Logger logger = LogManager
            .getLogger(RecipientsGetViewCmd.class);

    /**
     * default constructor
     */
    RecipientsGetViewCmd() {
    }

    /**
     * Runs the command synchronously
     *
     * @throws com.rennovio.framework.command.CommandExecutionException
     *          declared by the command contract
     */
    @Override
    public void execute() throws CommandExecutionException {
        // Runs synchronously on the caller's thread. The same body can also be handed to a thread
        // as a Runnable.
        run();
    }

    /**
     * Actually run the command
     */
    public void run() {

        GetViewRemoteCmd getViewCmd;
        // Kept outside the try block so the finally block can close it.
        InputStream in = null;
        try {
            // pick up the default properties for the remote command
            in = this.getClass().getResourceAsStream("getviewrmtcmd.properties");

            Properties props = new Properties();
            props.load(in);

            // create the command
            getViewCmd = new GetViewRemoteCmd(props);

            // we have to know what entity needs the data
            RecipientsView source = (RecipientsView) this.getSource();

            // and what data it is looking for
            getViewCmd.setReference(source.getReference());
            getViewCmd.setViewId(source.getViewId());
            getViewCmd.setEditMode(source.isInEditMode());

            // Send Remote Call to get the Data for this DisplayViewer
            getViewCmd.processCommand();

            // check we have some data

            if (getViewCmd.getViewData() != null) {
                RecipientsViewModel model = new RecipientsViewModel(source
                        .isInEditMode());
                model.setReference(source.getReference());
                // set the viewData to the first view of the Raw View
                model.setViewData((View) getViewCmd.getViewData().getObject()
                        .getView().toArray()[0]);
                source.setModel(model);

            } else {
                logger.info("No View Data returned from GetView");
            }
        } catch (CommandExecutionException cee) {
            logger.error("Remote call Failed", cee);
        } catch (Exception e) {
            // This catch takes every non-command failure, including casts and an empty view list,
            // not just property loading.
            logger.error("Can not load properties", e);
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.error("Can not load properties", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        // The text is only the class name.
        StringBuffer buffy = new StringBuffer(100);
        buffy.append(this.getClass().toString());

        return buffy.toString();
    }
}
