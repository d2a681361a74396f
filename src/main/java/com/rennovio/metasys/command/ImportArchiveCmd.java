/*
 * Starts the archive import wizard over the main frame. When startWizard returns, the command
 * disposes of the wizard's dialog and the wizard itself.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.archive.imports.ImportWizard;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ImportArchiveCmd extends AbstractCommand {

    ImportArchiveCmd() {
		super();
	}

	public void execute() throws CommandExecutionException {        
    	ImportWizard wizard = new ImportWizard();
    	JDialog dialog = wizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("ImportWizard.Title"));
    	// startWizard may return no dialog, so the dialog is disposed only when one exists; the
    	// wizard is always disposed.
    	if (dialog != null) dialog.dispose();
		DisposableUtil.dispose(wizard);
    }
}
