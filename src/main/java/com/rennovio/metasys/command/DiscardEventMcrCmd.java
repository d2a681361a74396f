/*
 * Discards the alarm shown in an AlarmPane, then refreshes the header. execute expects its source
 * to be an ObjectInstanceWrapper around the pane and sends the discard through
 * EventRepositoryUserInterfaceWS.discardEvents. A returned CancelEventList only refreshes the
 * pane's buttons. A list with non-null contents runs an UpdateHeaderMcrCmd on the target header
 * and stops the alarm beep. Any other result refreshes the buttons and shows an error box, and
 * exceptions are logged and also end in the error box.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.event.CancelEventList;
import com.rennovio.domain.event.EventList;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.HeaderFrame;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.ui.component.AlarmPane;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DiscardEventMcrCmd extends AbstractCommand {

    private static final Logger logger = LogManager.getLogger(DiscardEventMcrCmd.class);

    DiscardEventMcrCmd() {
        super();
    }

    /**
     * @see Command#execute()
     */
    public void execute() throws CommandExecutionException {
        AlarmPane alarmPane = null;

        try {
            ObjectInstanceWrapper oiw = (ObjectInstanceWrapper) getSource();
            // Sources that wrap anything other than an AlarmPane are ignored without any message.
            if (oiw.getInstance() instanceof AlarmPane) {
                alarmPane = (AlarmPane) oiw.getInstance();

                String systemReference = alarmPane.getDiscardReference();
                String itemReference = alarmPane.getItemReference();
                int priority = alarmPane.getCurrentAlarmEvent().getPriority();
                // The flag is the negation of MVEUtil's validation check for this item reference
                // and priority.
                boolean subscrbedOnly = !MVEUtil.requiresValidationUsingAlarmPriority(itemReference,priority);

                EventList returnEventList = EventRepositoryUserInterfaceWS
                    .discardEvents(systemReference, alarmPane
                    .getUniqueAlarmIdentifier(), subscrbedOnly,itemReference, priority);

                boolean valuesChanged = false;

                // We have to distinguish between valid results (which entail either an
                // empty event list or an event list with the same non-null contents) and
                // invalid results (null list or a event list of type CancelEventList).
                // These are both represented to the client as an EventList.
                if (returnEventList != null) {
                    // A CancelEventList is handled apart from errors: the buttons are refreshed,
                    // no error box is shown, and the header is left alone.
                    if( returnEventList instanceof CancelEventList ) {
                        alarmPane.updateButtonEnablement();
                        return;
                    }
                    // A non-null inner list counts as success even when empty; a null reply or a
                    // null inner list falls through to the error branch.
                    if (returnEventList.getEventList() != null) {
                        // valid results at this point
                        valuesChanged = true;
                    } 
                }

                if (valuesChanged) {

                    HeaderFrame header = (HeaderFrame) getTarget();
                    // The header serves as both target and source of the update command, and
                    // processCommand runs it.
                    UpdateHeaderMcrCmd updateHdr = new UpdateHeaderMcrCmd();
                    updateHdr.setTarget(header);
                    updateHdr.setSource(header);
                    updateHdr.processCommand();

                    alarmPane.stopAlarmBeepTimer();
                    
                } else {
                        alarmPane.updateButtonEnablement();
                        showErrorBox(alarmPane);
                }
            }
        } catch (Exception ex) {
            // Only the class and message are logged, not the stack trace.
            logger.error(ex.getClass()+":"+ex.getMessage());
            showErrorBox(alarmPane);
            alarmPane.updateButtonEnablement();
        }
    }

    private void showErrorBox(AlarmPane alarmPane) {
        String errorMessage = LangStringResources.getString("alarm.discard.failed");
        // The dialog shows the localized message with an empty title.
        String errorTitle = "";
        JOptionPane.showMessageDialog(alarmPane.getParent(),
            errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * @return String representation of object
     */
    public String toString() {
        // Returns only the class description, for example "class
        // com.rennovio.metasys.command.DiscardEventMcrCmd".
        StringBuffer sb = new StringBuffer(100);
        sb.append(this.getClass().toString());
        return sb.toString();
    }
}
