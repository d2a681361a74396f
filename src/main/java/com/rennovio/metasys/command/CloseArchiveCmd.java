/*
 * Opens the close-archive wizard over the main application frame and disposes the wizard once
 * startWizard returns.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.archive.CloseArchiveWizard;

import javax.swing.JOptionPane;

public class CloseArchiveCmd extends AbstractCommand
{    
    CloseArchiveCmd()
    {
        super();
    }

    @Override
	public void execute() throws CommandExecutionException
    {
    	CloseArchiveWizard wizard = new CloseArchiveWizard();
    	wizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
    	DisposableUtil.dispose(wizard);
    }
}
