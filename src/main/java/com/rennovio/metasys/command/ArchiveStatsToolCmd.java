/*
 * Launches an external statistics executable through the Windows command shell and reports a
 * launch failure to the user instead of throwing it.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArchiveStatsToolCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager
			.getLogger(ArchiveStatsToolCmd.class);

	private static final String EXECUTABLE = "Archive Stats Tool.exe";

	@Override
	public void execute() throws CommandExecutionException {
		try {
			// With cmd.exe /C the executable name runs as a shell command, so the shell finds it
			// through its working directory and PATH; the started Process is not kept or waited
			// on.
			ProcessBuilder p = new ProcessBuilder("cmd.exe", "/C", EXECUTABLE);
			p.start();
		} catch (IOException e) {
			logger.error("Exception occurred: ", e);
			// The message format gets the executable name as arguments 0 and 2 and a newline as
			// argument 1; only an IOException from start() reaches this handler.
			WizardUtil.displayErrorBox(null,  MessageFormat.format(
					LangStringResources.getString("passthruWizard.LaunchError"), EXECUTABLE, "\n", EXECUTABLE));
		}
	}

}
