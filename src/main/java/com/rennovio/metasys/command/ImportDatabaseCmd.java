/*
 * Starts the database import wizard over the main frame with its localized title, then cleans up.
 * The returned dialog is disposed when there is one, and the wizard is then disposed through
 * DisposableUtil.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.database.DatabaseImportDataWizard;

import javax.swing.JOptionPane;

/**
 * Runs the database import wizard (source file, destination archive, summary), then disposes its
 * dialog and the wizard itself.
 */
public class ImportDatabaseCmd extends AbstractCommand {

	ImportDatabaseCmd() {
	}

	public void execute() throws CommandExecutionException {
		DatabaseImportDataWizard wizard = new DatabaseImportDataWizard();
		DefaultWizardContainer dialog = wizard.startWizard(JOptionPane
				.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources
				.getString("DatabaseImportDataWizard.Title"));
		// startWizard may return no dialog, so this check keeps dispose from being called on null.
		if (dialog != null) {
			dialog.dispose();
		}
		DisposableUtil.dispose(wizard);
	}
}
