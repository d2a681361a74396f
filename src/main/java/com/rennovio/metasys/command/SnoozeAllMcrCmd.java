/*
 * Runs a snooze-all call on the event repository web service, then refreshes the HeaderFrame
 * target by running an UpdateHeaderMcrCmd whose source and target are both that frame, and finally
 * stops the beep timer of the AlarmPane wrapped in the source.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.HeaderFrame;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.ui.component.AlarmPane;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Snoozes all alarms, updates the header and stops the alarm beep.
 */
public class SnoozeAllMcrCmd extends AbstractCommand {
	private static final Logger logger = LogManager.getLogger(SnoozeAllMcrCmd.class);

	SnoozeAllMcrCmd() {
	}

	/**
	 * Executes the command: snoozing all alarms.
	 */
	public void execute() throws CommandExecutionException {
		ObjectInstanceWrapper objectWrapper = (ObjectInstanceWrapper) getSource();
		// The pane is read before the try so the error dialog below can use its parent; a bad
		// source throws out of execute instead of showing the dialog.
		AlarmPane alarmPane = (AlarmPane) objectWrapper.getInstance();
		try {
			// The steps run in order, so a failed snooze or header update skips stopping the beep
			// and shows the localized error dialog instead.
			EventRepositoryUserInterfaceWS.snoozeAll();
			HeaderFrame headerFrame = (HeaderFrame) getTarget();
			UpdateHeaderMcrCmd updateHeaderCmd = new UpdateHeaderMcrCmd();
			updateHeaderCmd.setSource(headerFrame);
			updateHeaderCmd.setTarget(headerFrame);
			updateHeaderCmd.processCommand();
			alarmPane.stopAlarmBeepTimer();

		} catch (Exception e) {
			logger.error(e.getClass() + ":" + e.getMessage(), e);
			String remoteMsg = LangStringResources
					.getString("alarm.snoozeall.failed");
			JOptionPane.showMessageDialog(alarmPane.getParent(),
					remoteMsg, "", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		return buf.toString();
	}
}
