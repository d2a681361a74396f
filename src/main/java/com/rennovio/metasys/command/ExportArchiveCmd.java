/*
 * Opens the archive export wizard, seeded with the tree selection of the target nav frame and
 * parented to the frame that holds the Metasys root pane. Once startWizard returns, the container,
 * if any, and then the wizard are disposed.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archive.export.ExportWizard;

import javax.swing.JOptionPane;

/**
 * The command that starts the Export Archive wizard
 */
public class ExportArchiveCmd extends AbstractCommand
{
    /**
     * Construct a ExportArchiveCmd command.
     *
     */
    ExportArchiveCmd()
    {
        super();
    }

    @Override
    public void execute() throws CommandExecutionException
    {
    	//get the DefaultNavNodeModel created by the NavFrame
        DefaultNavNodeModel frameworkTreeSelection =
        	WizardUtil.getFrameworkTreeSelection((NavFrame)getTarget());

        //Create wizard, passing in the starting location
        ExportWizard wizard = new ExportWizard(frameworkTreeSelection);

        //Start wizard
        DefaultWizardContainer container =
            wizard.startWizard(
                JOptionPane.getFrameForComponent(
                	MetasysProperties.metasysFrameRootPane),
                	LangStringResources.getString("ExportWizard.Title"));
        // startWizard can return null, and in that case only the wizard is disposed.
        if (container != null)
        {
            container.dispose();
        }
        // The wizard is disposed on every normal return from startWizard, whether or not a
        // container came back.
        DisposableUtil.dispose(wizard);
    }
}
