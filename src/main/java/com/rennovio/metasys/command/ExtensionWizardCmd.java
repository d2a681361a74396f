package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionWizard;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Starts the Extension Wizard for the item selected in the last selected component.
 */
public class ExtensionWizardCmd extends AbstractSelectionCommand {

	private static final Logger logger = LogManager.getLogger(ExtensionWizardCmd.class);

	/**
	 * Package-private, so only classes in this package can create the command.
	 */
	ExtensionWizardCmd() {
	}

	public void execute() throws CommandExecutionException {
		// Only the first selected node is used; any further selected items are ignored.
		NavNode[] selection = getSelection();

		// The wizard needs a parent item; without a selection there is nothing to show.
		if (selection == null || selection.length < 1 || selection[0] == null) {
			logger.error("No item selected for the extension wizard.");
			return;
		}

		ExtensionWizard extWizard = new ExtensionWizard(selection[0]);

		// The dialog is parented on the frame that holds the main root pane and titled from the
		// localized ExtensionWizard.Title string.
		JDialog dlg = extWizard.startWizard(JOptionPane
				.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources
				.getString("ExtensionWizard.Title"));

		// startWizard blocks until the wizard closes, so the dialog is disposed right after it
		// returns.
		if (dlg != null) {
			dlg.dispose();
		}

		// Runs whether or not startWizard returned a dialog.
		dispose(extWizard);
	}
}
