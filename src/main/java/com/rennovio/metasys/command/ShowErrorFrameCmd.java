/*
 * Command that makes the ErrorFrame singleton visible; when ErrorFrame.getInstance returns null,
 * the command does nothing.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.error.ErrorFrame;

/**
 * Shows the error frame.
 */
public class ShowErrorFrameCmd extends AbstractCommand {
	
	ShowErrorFrameCmd() {
	}

	public void execute() throws CommandExecutionException {
		ErrorFrame frame = ErrorFrame.getInstance();
		if (frame != null)
			frame.setVisible(true);		
	}
}
