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

public class AckEventMcrCmd extends AbstractCommand
{
    private static final Logger logger= LogManager.getLogger(AckEventMcrCmd.class);

    /**
     *  Constructor
     */
    AckEventMcrCmd()
    {
    }

    public void execute() throws CommandExecutionException
    {
        EventList el = null;
        AlarmPane  alarmPane = null;
		 try
		 {
				ObjectInstanceWrapper oiw = (ObjectInstanceWrapper)getSource();
				// Only an AlarmPane source is acted on; any other instance leaves the command
				// doing nothing.
				if(oiw.getInstance() instanceof AlarmPane)
				{
					alarmPane = (AlarmPane)oiw.getInstance();
					String ref = alarmPane.getAckReference();
					String acknowledged = alarmPane.getItemReference();
					int priority = alarmPane.getCurrentAlarmEvent().getPriority();

					boolean mveValidationRequired = false;
					
					// Validate parameters if:
					//	(1) 'acknowledged' is provided
					//  (2) and 'acknowledged' is user preference enabled
					//  (3) and highest priority of associated event >= configured minimum priority for operator validation 
					mveValidationRequired =	MVEUtil.requiresValidationUsingAlarmPriority(acknowledged, priority);
					
					el = EventRepositoryUserInterfaceWS.acknowledgeEvent(
							alarmPane.getUniqueAlarmIdentifier(), ref, !mveValidationRequired, acknowledged, priority);

					boolean acknowledgedSuccessfully = false;
					
					// A null result counts as a failure and shows the failure dialog.
					if (el==null){
					} else if (el instanceof CancelEventList) {						
						//if there was MVE validation and a user clicks cancel, 
						//the return value is a CancelEventList object and EventList.getErrorID() will be equal to 0
						//nothing else needs to happen below and the Ack button can now be enabled
						alarmPane.updateButtonEnablement();
						return;
					} else if (el.getEventList()!=null){
						acknowledgedSuccessfully = true;
					}
					
					// Success updates the header frame from the target and stops the beep timer;
					// the buttons are left as they are.
					if (acknowledgedSuccessfully) {	
						// Update the header of ack'ed Event
						HeaderFrame headerFrame = (HeaderFrame) getTarget();

						UpdateHeaderMcrCmd updateHeaderMcrCmd = new UpdateHeaderMcrCmd();
						updateHeaderMcrCmd.setTarget(headerFrame);
						updateHeaderMcrCmd.setSource(headerFrame);
						updateHeaderMcrCmd.processCommand();

						// Stop the beep timer on acknowledgement
						alarmPane.stopAlarmBeepTimer();

					} else {
						showAckFailedDialog(alarmPane);
						alarmPane.updateButtonEnablement();
				}

				}
		} catch(Exception exec) {
			logger.error(exec.getClass() + ":" + exec.getMessage());
			showAckFailedDialog(alarmPane);
			alarmPane.updateButtonEnablement();
        }
   }
	
	private void showAckFailedDialog(AlarmPane alarmPane){		
		String msg = LangStringResources.getString("alarm.acknowledge.failed");
		JOptionPane.showMessageDialog (alarmPane.getParent(), msg, "", JOptionPane.ERROR_MESSAGE);
	}
    /**
     * Override the default implementation to specify a more applicable reply.
     * @return java.lang.String
     */
    public String toString()
    {
        int width = 100;
        StringBuffer sb = new StringBuffer(width);
        sb.append(this.getClass().toString());
        return sb.toString();
    }
}
