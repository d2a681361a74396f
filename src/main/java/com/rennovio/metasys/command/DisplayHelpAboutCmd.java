package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

/**
 * <p><strong>DisplayHelpAboutCmd</strong><br>
 * Shows the About dialog.</p>
 */
public class DisplayHelpAboutCmd extends AbstractCommand {
	/**
	 * <p><strong>execute</strong><br>
	 * Displays the About dialog box.</p>
	 * @throws CommandExecutionException if the command cannot be executed.
	 */
	@Override
    public void execute() throws CommandExecutionException {
		// All dialog construction and display is left to the component factory.
		MetasysComponentFactory.instance().showAboutDialog();
	}
}
