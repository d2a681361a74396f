package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.security.UserProfileDialog;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * <p><strong>DisplayUserProfileMenuItemCmd</strong><br>
 * The DisplayUserProfileMenuItemCmd class is used to perform checks and ensure valid state
 * before user profile property view objects is displayed.</p>
 */
public class DisplayUserProfileMenuItemCmd extends AbstractCommand {
	/**
	 * Create an anonymous instance of DisplayUserProfileMenuItemCmd.
	 */
	DisplayUserProfileMenuItemCmd() {
		// Package-private, so only code in this package can create the command.
		super();
	}

	/**
	 * <p><strong>execute</strong><br>
	 * Display the user profile property view object.</p>
	 * @throws CommandExecutionException if the command cannot be executed.
	 */
	public void execute() throws CommandExecutionException {
	    // Modal dialog, so the setVisible call below blocks until the dialog is closed.
	    JDialog findForm = new UserProfileDialog(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("security.ui.propertypanel.userprofile"), true);
	    InterfaceUtil.centerWindow(findForm, JOptionPane.getRootFrame());
	    findForm.setVisible(true);
	}
}
