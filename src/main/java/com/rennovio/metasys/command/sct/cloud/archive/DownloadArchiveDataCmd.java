/*
 * Runs the cloud archive download wizard for the node selected in the navigation tree, parented to
 * the main frame's window. Afterwards it disposes the container returned by startWizard, if there
 * is one, and then the wizard itself.
 */
package com.rennovio.metasys.command.sct.cloud.archive;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archive.export.cloud.DownloadArchiveDataWizard;

import javax.swing.JOptionPane;

public class DownloadArchiveDataCmd extends AbstractCommand
{
    public DownloadArchiveDataCmd()
    {
    }


    public void execute() throws CommandExecutionException
    {
        // The command's target must be a NavFrame, whose current tree selection seeds the wizard.
        DefaultNavNodeModel current = WizardUtil.getFrameworkTreeSelection((NavFrame)getTarget());
        DownloadArchiveDataWizard wizard = new DownloadArchiveDataWizard(current);

        DefaultWizardContainer wizardFrame = wizard.startWizard(
                JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), //parent
                LangStringResources.getString("ExportWizard.Title")); //title

        // startWizard may return null; in that case only the wizard is disposed.
        if (wizardFrame != null)
        {
            wizardFrame.dispose();
        }

        DisposableUtil.dispose(wizard);

    }    
}
