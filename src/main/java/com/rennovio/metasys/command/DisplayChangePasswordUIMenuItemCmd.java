package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.security.ChangePasswordDialog;

import javax.swing.JOptionPane;

/**
 * <p><strong>DisplayChangePasswordUIMenuItemCmd</strong><br>
 * The DisplayChangePasswordUIMenuItemCmd class is used to perform checks and ensure valid state
 * before change password view objects is displayed.</p>
 */
public class DisplayChangePasswordUIMenuItemCmd extends AbstractCommand {
	/**
	 * Create an anonymous instance of DisplayChangePasswordUIMenuItemCmd.
	 */
	DisplayChangePasswordUIMenuItemCmd() {
		super();
	}

	/**
	 * <p><strong>execute</strong><br>
	 * Display the change password view object.</p>
	 */
	public void execute() {
	   // Show the change password dialog.
       ChangePasswordDialog dlg = new ChangePasswordDialog();
       // The dialog is centred on the shared root frame and not on the main application window.
       InterfaceUtil.centerWindow(dlg, JOptionPane.getRootFrame());
       dlg.setVisible(true);
	}
}
