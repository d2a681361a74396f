package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.HeaderFrame;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.metasys.ui.component.AlarmPane;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * This class implements AbstractCommand to perform the command's execute method.
 * This method creates the remote command to send to the server.
 */
public class SnoozeMcrCmd extends AbstractCommand {
	
	private static final Logger logger = LogManager.getLogger(SnoozeMcrCmd.class);
	
    /**
     * Constructor is package private.
     */
	SnoozeMcrCmd(){
	}
	
	/**
     * Starts to snooze an alarm/event for model client
	 * @throws CommandExecutionException 
     */
	public void execute() throws CommandExecutionException {
		SnoozeEventRmtCmd snoozeEventCommand = null;
		
		Properties snoozeEventCmdProperties = new Properties();
    	// The source is the wrapper around the alarm pane being snoozed; a source of any other
    	// type throws a ClassCastException before anything is sent.
    	ObjectInstanceWrapper snoozedAlarmPane = (ObjectInstanceWrapper) getSource();
    	AlarmPane pane=null;
    	
		// Any failure here is logged and shown as a dialog rather than thrown, so callers never
		// see a CommandExecutionException from this method.
		try{
	        InputStream propertiesInputStream = 
	        	this.getClass().getResourceAsStream("snoozeEventRmtCmd.properties");
	        // If the properties resource is absent, getResourceAsStream yields null and load
	        // throws, which lands in the catch with pane still null.
	        snoozeEventCmdProperties.load(propertiesInputStream);		
	        propertiesInputStream.close();
	        snoozeEventCommand = new SnoozeEventRmtCmd(snoozeEventCmdProperties);
	        		
			pane = (AlarmPane) snoozedAlarmPane.getInstance();
			snoozeEventCommand.setEventIdentifier( pane.getUniqueAlarmIdentifier() );
			snoozeEventCommand.setReference( pane.getSnoozeReference() );
			// The snooze is sent before the header refresh, so the header reflects the snoozed
			// state.
			snoozeEventCommand.processCommand(); 
			
			// update the header frame which is the target of this macro command
			UpdateHeaderMcrCmd updHeader = new UpdateHeaderMcrCmd();
			HeaderFrame target = (HeaderFrame) getTarget();
			updHeader.setSource(target);
			updHeader.setTarget(target);
			updHeader.processCommand();			

			// The beep stops only after both remote steps succeed; on any failure the alarm keeps
			// sounding.
			pane.stopAlarmBeepTimer();
		}
		catch(Exception e){
			logger.error(e.getClass() + ":" + e.getMessage(), e);
			String message = LangStringResources.getString("alarm.snooze.failed");
			// pane is null if the failure came before the cast above, in which case this line
			// itself throws a NullPointerException.
			JOptionPane.showMessageDialog(pane.getParent(), message,"", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	 /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString(){
        StringBuffer result = new StringBuffer(100);
        result.append(this.getClass().toString());
   
        return result.toString();
    }
}
