/*
 * Opens the Copy Archive wizard over the main application frame with a localized title, disposes
 * the dialog it returns if there is one, and then disposes the wizard.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.archive.CopyArchiveWizard;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * 
 * Command to open the Copy Archive wizard
 * 
 */
public class CopyArchiveCmd extends AbstractCommand {

	CopyArchiveCmd() {
	}

	public void execute() throws CommandExecutionException {

		CopyArchiveWizard caw = new CopyArchiveWizard();

		JDialog dlg = caw.startWizard(JOptionPane
				.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
				LangStringResources.getString("CopyArchiveWizard.Title"));

		// startWizard can return null, so only a returned dialog is disposed; the wizard is
		// disposed either way.
		if (dlg != null) {

			dlg.dispose();
		}

		DisposableUtil.dispose(caw);

	}

}
