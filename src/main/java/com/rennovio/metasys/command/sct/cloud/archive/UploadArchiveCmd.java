/*
 * Runs the cloud archive upload wizard parented to the main frame's window, then disposes the
 * returned dialog, if any, and the wizard.
 */
package com.rennovio.metasys.command.sct.cloud.archive;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.archive.export.cloud.UploadWizard;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class UploadArchiveCmd extends AbstractCommand
{
    public UploadArchiveCmd()
    {
    }
    
    public void execute() throws CommandExecutionException
    {
        UploadWizard wizard = new UploadWizard();
        
        JDialog wizardDialog = wizard.startWizard(
                JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), //parent
                LangStringResources.getString("ImportWizard.Title")); //title

        // A null dialog from startWizard skips only the dialog disposal; the wizard is still
        // disposed.
        if (wizardDialog != null)
        {
            wizardDialog.dispose();
        }

        DisposableUtil.dispose(wizard);
    }
    

}
