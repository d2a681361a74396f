/*
 * Fetches a view for the EEO component from the server through the generic get-view remote command
 * and hands the first returned view to that component's model. Both execute and run do the same
 * work, so the command can run directly or as a Runnable. Every failure is logged rather than
 * thrown, and the resource stream is closed in the finally block.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.eeo.EEOView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EEOGetViewCmd extends AbstractCommand implements Runnable {

    private static final Logger logger = LogManager.getLogger(EEOGetViewCmd.class);

    EEOGetViewCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {

        run();
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            // Collect data from ui for the remote command.
            inputStream = this.getClass().getResourceAsStream("getviewrmtcmd.properties");
            Properties commandProperties = new Properties();
            // If the properties resource is absent, the stream is null, so load throws and the
            // generic catch logs it as a properties failure.
            commandProperties.load(inputStream);
            GetViewRemoteCmd getViewRemoteCmd = new GetViewRemoteCmd(commandProperties);

            // Set what to potentially update
            EEOView eeoView = (EEOView) getSource();
            // The reference, view id and edit mode all come from the source component, which must
            // be an EEOView or the cast throws into the generic catch.
            getViewRemoteCmd.setReference(eeoView.getReference());
            getViewRemoteCmd.setViewId(eeoView.getViewId());
            getViewRemoteCmd.setEditMode(eeoView.isInEditMode());

            // Run remote command.
            getViewRemoteCmd.processCommand();

            // Update fields
            if (getViewRemoteCmd.getViewData() != null) {
                // Only the first element of the view collection is used; an empty collection
                // throws here and is also logged by the generic catch.
                eeoView.prepareNewModel((View) getViewRemoteCmd.getViewData().getObject().getView().toArray()[0]);
            } else {
                logger.info("No View Data returned from GetView");
            }
        } catch (CommandExecutionException cee) {
            logger.error("Remote call Failed", cee);
        } catch (Exception ex) {
            logger.error("Can not load properties", ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioex) {
                    logger.error("Can not load properties", ioex);
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append(this.getClass().toString());
        return buf.toString();
    }
}
