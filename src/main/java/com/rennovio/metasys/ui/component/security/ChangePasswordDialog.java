/*
 * A modal dialog that lets the logged-in user change their password: old, new and verify fields
 * sit in a grid-bag panel, with a link-style button listing blocked passwords and a label with
 * complexity rules fetched from the login service. Pressing OK, or Enter in the verify field,
 * shows a wait cursor and queues savePassword on the event thread. That method checks the input
 * locally, then calls a remote service chosen by deployment mode, account name and whether the
 * dialog was opened at login. On success the stored session password is replaced and a flag is set
 * that callers can read after the dialog closes.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.LoginServiceRemoteCommands;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChangePasswordDialog extends JDialog {
	/**
	 * Maximum number of characters accepted in each password field.
	 */
	private static final int PASSWORD_SIZE = 50;

	/**
	 * Used by the add helper, which places every form component in mainPanel with constraints set
	 * on this layout.
	 */
	private GridBagLayout gbl = new GridBagLayout();
	protected JPanel mainPanel = new JPanel();

	protected JLabel oldPasswordLabel;
	protected FixedSizePasswordField oldPassword = new FixedSizePasswordField();
	protected FixedSizePasswordField newPassword = new FixedSizePasswordField();
	protected FixedSizePasswordField verifyPassword = new FixedSizePasswordField();
	/** flag to allow other classes to know whether we successfully changed the password */
	private boolean successfullyChangedPassword;
	/**
	 * True when opened from the login flow, which changes which remote calls savePassword makes.
	 */
	private boolean calledAtLogin;
	private JButton blockedPasswordsBtn;
	private static Logger logger = LogManager.getLogger(ChangePasswordDialog.class);


	public ChangePasswordDialog() {
		this(false);
	}

	public ChangePasswordDialog(boolean calledAtLogin) {
		// Modal and owned by the shared root frame, so the caller's setVisible(true) blocks until
		// the dialog is hidden or disposed.
		super(JOptionPane.getRootFrame(), LangStringResources.getString("security.ui.changepassword"), true);
		this.calledAtLogin = calledAtLogin;
		getContentPane().setLayout(new BorderLayout());

		mainPanel.setLayout(gbl);

		oldPasswordLabel = new JLabel(LangStringResources.getString("security.ui.oldpassword"));
		JLabel newPasswordLabel = new JLabel(LangStringResources.getString("security.ui.newpassword"));
		JLabel verifyPasswordLabel = new JLabel(LangStringResources.getString("security.ui.propertypanel.label.verifypassword")+":");
		// The HTML text renders the button label as a blue underlined link.
		String btnText = new StringBuilder("<HTML><FONT color=\"#000099\"><U>").append(LangStringResources.getString("security.ui.viewBlockedPasswords")).append("</U></FONT></HTML>").toString();
		
		blockedPasswordsBtn = new JButton(btnText);
		blockedPasswordsBtn.setBorderPainted(false);
		blockedPasswordsBtn.setRolloverEnabled(false);
		blockedPasswordsBtn.setFocusPainted(false);
		blockedPasswordsBtn.setContentAreaFilled(false);// Transparent button
		blockedPasswordsBtn.setHorizontalAlignment(SwingConstants.LEFT);
		JLabel complexityRulesLabel = new JLabel();

		
		oldPassword.setMaxSize(PASSWORD_SIZE);
		oldPassword.setColumns(15);
		newPassword.setMaxSize(PASSWORD_SIZE);
		newPassword.setColumns(15);
		verifyPassword.setMaxSize(PASSWORD_SIZE);
		verifyPassword.setColumns(15);

		// Enter in the verify field submits like the OK button; invokeLater lets the wait cursor
		// take effect before the remote call runs.
		verifyPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						savePassword();
					}
				});
			}
		});
		// Captured for the anonymous listener below, where this would refer to the listener rather
		// than the dialog.
		final Component parentComponent = this;
		blockedPasswordsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Builds a locale tag from the default locale's language and country, so "en"
					// and "US" give "en_US", to request the blocked list for that locale.
					StringBuilder local = new StringBuilder();
					local.append(UserProfilePanel.getDefaultLocale().getLanguage());
					local.append("_");
					local.append(UserProfilePanel.getDefaultLocale().getCountry());
					String blockedPassList = LoginServiceRemoteCommands.getBlockedPasswordList(local.toString());
					
					String blockedPasswordsGuidelineList = LangStringResources.getString("security.ui.blockedWordsGuideline");
					String blockedPasswordsGuidelineEx = LangStringResources.getString("security.ui.blockedWordsGuidelineEx");
					JTextArea textArea = new JTextArea(blockedPassList);
					JLabel label = new JLabel("<HTML>"+blockedPasswordsGuidelineList +"<br><br>"+blockedPasswordsGuidelineEx+"<br><br></HTML>");
					
					JScrollPane scrollPane = new JScrollPane(textArea);
					scrollPane.setPreferredSize(new Dimension(200, 80));
					scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
					textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
					textArea.setEditable(false);
					textArea.setBackground(getContentPane().getBackground()) ;
					scrollPane.setBackground(getContentPane().getBackground()) ;
					textArea.setBorder(null);
					scrollPane.setBorder(null);
					JPanel blockedPasswordsPanel = new JPanel();
					blockedPasswordsPanel.setLayout(new BoxLayout(blockedPasswordsPanel, BoxLayout.PAGE_AXIS));
					blockedPasswordsPanel.add(label);
					blockedPasswordsPanel.add(Box.createRigidArea(new Dimension(0,5)));
					blockedPasswordsPanel.add(scrollPane);
					blockedPasswordsPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
					
					blockedPasswordsPanel.setPreferredSize(new Dimension(550, 285));
					JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(parentComponent), blockedPasswordsPanel, LangStringResources.getString("security.ui.blockedPasswrodList"), JOptionPane.PLAIN_MESSAGE);
				}
				catch (CommandExecutionException ce) {
					// A failed fetch only prints the stack trace; no dialog appears.
					ce.printStackTrace();
				}
			}
		});

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5;

		gbc.ipadx = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// Labels go in rows 0 to 2 with the default relative column, then gridx is set to 1 so the
		// fields sit beside them.
		gbc.gridy = 0;
		add(oldPasswordLabel, gbc);
		gbc.gridy = 1;
		add(newPasswordLabel, gbc);
		gbc.gridy = 2;
		add(verifyPasswordLabel, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		add(oldPassword, gbc);
		gbc.gridy = 1;
		add(newPassword, gbc);
		gbc.gridy = 2;
		add(verifyPassword, gbc);
		
		// Must run after the field rows because it reuses gbc for rows 3 and 4 and changes gridx
		// and gridwidth.
		addComplexityRules(gbc, complexityRulesLabel);
		// Runs whether or not the button was placed; the button is only added to the panel when
		// rules were returned.
		enableBlockedPasswordBtn();
		// The form panel goes in the east region of the content pane and the buttons along the
		// bottom.
		getContentPane().add(mainPanel, BorderLayout.EAST);

		JPanel buttonPanel = new JPanel();
		JButton saveButton = new JButton(LangStringResources.getString("common.ok"));
		buttonPanel.add(saveButton);

		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						savePassword();
					}
				});
			}
		});

		JButton cancelButton = new JButton(LangStringResources.getString("common.cancel"));
		buttonPanel.add(cancelButton);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Dispose of the JDialog
				dispose();
			}
		});

		getContentPane().add(buttonPanel, BorderLayout.PAGE_END);

		// Sizes the dialog to the preferred sizes of its content.
		pack();
	}

	/**
	 * When the service returns rules, the blocked-list button takes row 3 in column 1 and the
	 * rules label spans row 4 from column 0 across three columns; when it returns null or throws,
	 * neither is added and the error is logged.
	 */
	private void addComplexityRules(GridBagConstraints gbc, JLabel complexityRulesLabel) {
		try {
			StringBuilder passwordComplexityRules = LoginServiceRemoteCommands.passwordComplexityRules(FrameworkProperties.userName, null);
			if(passwordComplexityRules != null){
				gbc.gridy = 3;
				add(blockedPasswordsBtn, gbc);
				gbc.gridy = 4;
				gbc.gridx = 0;
				gbc.gridwidth = 3;
				JPanel btnPanel = new JPanel();
				complexityRulesLabel.setText(passwordComplexityRules.toString());
				btnPanel.add(complexityRulesLabel);
				add(btnPanel, gbc);
			}
		} catch (CommandExecutionException e) {
			logger.error("Failed to get Password Complexity Rules", e);
		}
	}
	
	/**
	 * Enables the blocked-list button only when the service returns a non-empty list for the
	 * current user; null, an empty string or a failed call leaves it disabled.
	 */
	private void enableBlockedPasswordBtn() {
		String passwordList = null;
		try {
			passwordList = LoginServiceRemoteCommands.getBlockedPasswords(FrameworkProperties.userName);
		}
		catch (CommandExecutionException e1) {
			logger.error("No Blocked password list found for the current User's selected language.",e1);
			e1.printStackTrace();
		}
		
		if(passwordList != null && !passwordList.isEmpty()) {
			blockedPasswordsBtn.setEnabled(true);
		}
		else {
			blockedPasswordsBtn.setEnabled(false);
		}
		
	}

	/**
	 * Components go into mainPanel, not the content pane, with their constraints registered on its
	 * layout first.
	 */
	protected void add(JComponent c, GridBagConstraints gbc) {
		gbl.setConstraints(c, gbc);
		mainPanel.add(c);
	}

	/**
	 * Checks run in order and stop at the first error: the old password must match the session
	 * password, the new one must differ from the old, then the data model validates the new and
	 * verify values for the user name; for example old "abc" and new "abc" fail with the unchanged
	 * message before the model is asked.
	 */
	protected void savePassword() {
		String newPWord1 = new String(newPassword.getPassword());
		String oldPWord = new String(oldPassword.getPassword());
		String errorMessage = null;

		if (!oldPWord.equals(FrameworkProperties.password)) {
			errorMessage = LangStringResources.getString("security.failedToConfirmOldPassword");
		}
		if (errorMessage == null) {
			if (oldPWord.equals(newPWord1)) {
				errorMessage = LangStringResources.getString("security.passwordUnchanged");
			}
		}

		if (null == errorMessage) {
			errorMessage = SecurityDataModel.instance().validatePassword(newPWord1, new String(verifyPassword.getPassword()), FrameworkProperties.userName);
		}
		if (null == errorMessage) {
			try {
				// Cloud config mode uses the login reset at login and the admin service otherwise;
				// the special agent account, matched ignoring case, always uses the login reset
				// and also clears the change-password flag at login; any other user uses the login
				// reset plus the flag reset at login, and the admin service otherwise.
				if (FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig()) {
					// IMPORTANT: If calledAtLogin, we must use LoginService.loginResetPassword().
					//   Otherwise (normal mode), must use SecurityAdminService.savePassword().
					if (calledAtLogin) {
						LoginServiceRemoteCommands.loginResetPassword(FrameworkProperties.userName, oldPWord, newPWord1);
					}
					else {
						// Use SecurityAdminService processing
						SecurityAdminServiceWS.savePassword(FrameworkProperties.userId, oldPWord, newPWord1);
					}
				}
				else if (FrameworkProperties.userName.compareToIgnoreCase("MetasysSysAgent") == 0) {
					LoginServiceRemoteCommands.loginResetPassword(FrameworkProperties.userName, oldPWord, newPWord1);
					if (calledAtLogin)
						LoginServiceRemoteCommands.resetChangePasswordForEnglishUser(FrameworkProperties.userName); // Reset the change-password flag for the user.
				}
				else {
					if (calledAtLogin) {
						LoginServiceRemoteCommands.loginResetPassword(FrameworkProperties.userName, oldPWord, newPWord1);
						LoginServiceRemoteCommands.resetChangePasswordForEnglishUser(FrameworkProperties.userName); // Reset the change-password flag for the user.
					}
					else {
						// Use SecurityAdminService processing
						SecurityAdminServiceWS.savePassword(FrameworkProperties.userId, oldPWord, newPWord1);
					}
				}

				// Updated only after the remote call returns without throwing, so the next change
				// compares against the new value.
				FrameworkProperties.password = newPWord1;
				// The dialog is hidden, not disposed, before the blocking success message, and the
				// success flag is set only after that message is dismissed.
				setVisible(false);

				JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), LangStringResources.getString("security.ui.successfullyChangedPassword"), LangStringResources.getString("security.ui.changepassword"), JOptionPane.INFORMATION_MESSAGE);

				successfullyChangedPassword = true;
			}
			catch (SOAPFaultException sfe) {
				// SOAP faults are caught first so that showErrorDialog can inspect their detail;
				// other exceptions are logged and get the generic message.
				showErrorDialog(sfe);
			}
            catch (Exception e1) {
            	logger.error(e1);
                showErrorDialog(e1);
            }
		}
		else {
			JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), errorMessage, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
		}
		// Reached on every path, so the wait cursor set by the OK and Enter handlers is always
		// cleared.
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * @param t
	 */
	private void showErrorDialog(Throwable t) {

        // Picks a message key: the generic failure by default, the history key when the fault
        // detail contains "Password has been used", or a key ending in the text between the
        // ServiceErrorCode tags, so a detail holding 12 between those tags gives
        // "security.ui.user.savefailure.passwordmessages_12".
        String stringKey = "security.ui.failedToChangePassword";

		if(t instanceof SOAPFaultException) {
			SOAPFaultException sfe = (SOAPFaultException)t;

			// "Password has been used" in the detail means the password is in the history.
			if( sfe.getDetail().indexOf("Password has been used") != -1) {
				stringKey = "security.ui.user.savefailure.passwordinhistory";
			}
			else if( sfe.getDetail().indexOf("<ServiceErrorCode>") != -1) { // When string contains <ServiceErrorCode>
				int startIndex = sfe.getDetail().indexOf("<ServiceErrorCode>");
				int endIndex = sfe.getDetail().indexOf("</ServiceErrorCode>");
				String code = sfe.getDetail().substring(startIndex+"<ServiceErrorCode>".length(), endIndex);
				if(code != null)
					stringKey = "security.ui.user.savefailure.passwordmessages_" + code;
			}
		}

        JOptionPane.showMessageDialog(SecurityDataModel.instance().getUIToken(), LangStringResources.getString(stringKey), LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * @return the calledAtLogin
	 */
	public boolean isCalledAtLogin() {
		return calledAtLogin;
	}

	/**
	 * @return whether the password was changed successfully
	 */
	public boolean getSuccessfullyChangedPassword() {
		return successfullyChangedPassword;
	}
}
