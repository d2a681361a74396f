package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

/**
 * Command used to Remove Viewers from the Display Frame. This will delete all
 * View's Open for that component.
 */
public class RemoveViewerFromDisplayFrameCmd extends AbstractCommand {

	/**
	 * Constructor.
	 */
	RemoveViewerFromDisplayFrameCmd() {
	}

	/**
	 * Executes the Command.
	 * 
	 * @throws CommandExecutionException
	 */
	@Override
    public void execute() throws CommandExecutionException {
		DisplayFrame displayFrame = (DisplayFrame) getTarget();

		// The source must be the reference String. Every viewer with that reference is removed.
		FrameworkUIUtilities.removeViewerWithReference(
				(String) this.getSource(), displayFrame);
	}
}
