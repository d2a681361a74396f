/*
 * Runs the delete archive wizard with a localized title, parented to the frame that holds the main
 * root pane. After startWizard returns, any dialog it handed back is disposed and the wizard is
 * released through DisposableUtil. The constructor is package-private, so only code in this
 * package can create the command.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.archive.DeleteArchiveWizard;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DeleteArchiveCmd extends AbstractCommand 
{
    DeleteArchiveCmd()
    {            
    }

    public void execute() throws CommandExecutionException 
    {
        DeleteArchiveWizard deleter = new DeleteArchiveWizard();
    
        JDialog dialog = deleter.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                LangStringResources.getString("DeleteArchiveWizard.Title"));
        if (dialog != null)
        {
            dialog.dispose();
        }           
        DisposableUtil.dispose(deleter);
    }  
}
