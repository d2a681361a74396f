package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.GetConfigViewDirectable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gets the configuration view data for the source's reference, class id and class version and
 * hands it back to the source.
 */
public class GetConfigViewMcrCmd extends AbstractCommand {

    private static final Logger logger = LogManager.getLogger(GetConfigViewMcrCmd.class);

    GetConfigViewMcrCmd() {
    }

    public void execute() throws CommandExecutionException {
        // The source supplies the request values and receives the result, since execute itself
        // returns nothing.
        GetConfigViewDirectable source = (GetConfigViewDirectable) getSource();

        try {
            // Only CommandExecutionException is caught; any other exception still leaves execute.
            source.setReturnValue(ItemMonitoringAndCommandingWS.getConfigView(
                    source.getReference(), source.getClassId(), source.getClassVersion()));
        } catch (CommandExecutionException e) {
            // A failed remote call leaves no view data; the callers report that as a failure.
            logger.error("Can't execute remote command.", e);
            source.setReturnValue(null);
        }
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer(100);
        stringBuffer.append(this.getClass().toString());
        return stringBuffer.toString();
    }
}
