package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs for a menu item whose feature is not implemented: logs the trigger event (which names its
 * source) and tells the user.
 */
public class FeatureNotImplementedCmd extends AbstractCommand {

	private static final Logger logger = LogManager.getLogger(FeatureNotImplementedCmd.class);

	/**
	 * Package-private, so only classes in this package can create the command.
	 */
	FeatureNotImplementedCmd() {
	}

	public void execute() throws CommandExecutionException {
		// String concatenation logs a null trigger event as "null" instead of failing.
		logger.info("Feature not implemented: " + getTriggerEvent());

		WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
				LangStringResources.getString("common.featurenotimplemented"));
	}
}
