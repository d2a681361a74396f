package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.preferences.PreferencesDialog;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * <p><strong>DisplayPreferencesCmd.java</strong><br>
 * This <code>Command</code> class will display the <code>PreferencesDialog</code>.  It
 * will make sure that its a singleton.</p>
 */
public class DisplayPreferencesCmd extends AbstractCommand
{
	
	public void execute() throws CommandExecutionException
	{
			
		// PreferencesDialog is a single shared instance. It is only centred when it is hidden, so
		// a visible dialog keeps its position.
		if(!(PreferencesDialog.instance().isVisible()) ) 
        {  
              InterfaceUtil.centerWindow(PreferencesDialog.instance(), JOptionPane.getRootFrame());           
              PreferencesDialog.instance().setVisible(true);
        }
        else 
        {
			// Restore the dialog if it is minimized, then bring it to the front.
			if (PreferencesDialog.instance().getState() == Frame.ICONIFIED) {
				PreferencesDialog.instance().setState(Frame.NORMAL);
			}
			// Brings an existing dialog forward instead of opening a second copy.
			PreferencesDialog.instance().toFront();
        }		
	}
	
}
