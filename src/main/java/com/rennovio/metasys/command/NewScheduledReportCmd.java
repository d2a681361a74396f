/*
 * Opens the report scheduling window at 540 by 480 pixels, centred over the frame that owns the
 * application's root pane.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.reportscheduling.ReportSchedulingUI;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class NewScheduledReportCmd extends AbstractCommand {

	public void execute() throws CommandExecutionException {
		// getFrameForComponent falls back to JOptionPane's shared root frame when it finds no
		// Frame ancestor.
		Frame owner = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);

		ReportSchedulingUI reportSchedulerFrame = new ReportSchedulingUI(owner);
		reportSchedulerFrame.setSize(540, 480);
		InterfaceUtil.centerWindow(reportSchedulerFrame, owner);
		reportSchedulerFrame.setVisible(true);
	}

}
