/*
 * Wizard page that tests a password against the target device before the user may continue. The
 * panel supplies the host through setHostnameOrIpAddress. The test button starts
 * DeviceDiagnosticsHelpers.Login, shows an in-progress message and clears loginSuccessful. The
 * result comes back through notifyLoginResult, which sets the message colour and text and the flag
 * on the Swing event thread. validateItem reports the flag, and every change calls the owner's
 * updateValidation.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsHelpers;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsOperation;
import com.rennovio.framework.ui.component.devicediagnostics.IDeviceDiagnosticsLoginListener;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DeviceDebugLoginTestPage extends JPanel implements ChildListener, IDeviceDiagnosticsLoginListener, IDisposable{
	JLabel passwordLabel = new JLabel(LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.passwordlabel"));
	JPasswordField password = new JPasswordField();
	JButton testLoginButton = BaseComponentFactorySingleton.instance().createJciButton("devicediagnostics.debugfiles.wizard.authentication.loginbutton");
	JPanel ipPanel = new JPanel();
	HeaderPanel titlePanel = new HeaderPanel();
	/**
	 * Remembered so that passing the same host again keeps an earlier successful test.
	 */
	String hostnameOrIp = null;
	ChildListener owner;
	JLabel passwordPassFailMessage = new JLabel();
	/**
	 * Only the passed branch of notifyLoginResult sets this true. A button press, a new host, a
	 * null host and either failure clear it.
	 */
	boolean loginSuccessful = false;
	
	public DeviceDebugLoginTestPage(ChildListener owner) {
		this.owner = owner;
		
		initUI();
	}
	
	private void initUI() {
		this.setLayout(new BorderLayout());
		removeAll();
		
		// Set title and instruction labels colors.
		titlePanel.setBackground(UIManager.getColor("JCI.background"));
		titlePanel.setForeground(UIManager.getColor("JCI.foreground"));
		titlePanel.setHeaderText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.header"));
		
		ipPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0,10,10,5);
		
		ipPanel.add(passwordLabel, gbc);
      
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0,0,10,10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
      
		ipPanel.add(password, gbc);
		
		
		add(titlePanel, BorderLayout.NORTH);
		
		JPanel mainContentPanel = new JPanel();
		mainContentPanel.setLayout(new BoxLayout(mainContentPanel, BoxLayout.Y_AXIS));
		// Caps the height at 300 so the vertical BoxLayout does not stretch the password row; the
		// width is unbounded.
		ipPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 300));
		mainContentPanel.add(ipPanel);
		mainContentPanel.setBorder(new EmptyBorder(40,0,0,0)); //Add padding
		
		JPanel testLoginPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		testLoginPanel.add(testLoginButton);
		testLoginPanel.add(passwordPassFailMessage);
		// Index 1 places the button row directly below the password row.
		mainContentPanel.add(testLoginPanel, 1);
		
		add(mainContentPanel, BorderLayout.CENTER);
		
		testLoginButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The host must already be set by the panel. notifyLoginResult posts its changes
				// with invokeLater, so they run after this handler returns; clearing the flag here
				// therefore cannot overwrite a result.
				DeviceDiagnosticsHelpers.Login(DeviceDiagnosticsOperation.DeviceDebugFiles,
						password.getPassword(), hostnameOrIp, true, DeviceDebugLoginTestPage.this);
				loginSuccessful = false;
				passwordPassFailMessage.setForeground(Color.black);
				passwordPassFailMessage.setText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.logininprogress"));
				updateValidation();
			}
		});
	}
	
	public void setHostnameOrIpAddress(String hostnameOrIp) {
		// A null host clears the flag but keeps the old host and message. A later call with that
		// same old host then changes nothing, so the flag stays false.
		if(hostnameOrIp == null) {
			loginSuccessful = false;
			updateValidation();
		} else if(!hostnameOrIp.equals(this.hostnameOrIp)) {
			this.hostnameOrIp = hostnameOrIp;
			loginSuccessful = false;
			passwordPassFailMessage.setText("");
			updateValidation();
		}
	}
	
	public char[] getPassword() {
		// These are the characters the panel hands to the download thread.
		return this.password.getPassword();
	}

	@Override
	public void cleanUp() {
		
	}

	@Override
	public void updateValidation() {
		this.owner.updateValidation();
	}

	@Override
	public boolean validateItem() {
		return loginSuccessful;
	}

	/**
	 * Each branch posts its label and flag changes with invokeLater, so they run on the Swing
	 * event thread whatever thread calls this.
	 */
	public void notifyLoginResult(boolean passwordPassed, boolean failedOnConnectTest, String err) {
		// Checked first, so a connection failure shows the connection error even when
		// passwordPassed is true.
		if(failedOnConnectTest) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					loginSuccessful = false;
					passwordPassFailMessage.setForeground(Color.red);
					passwordPassFailMessage.setText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.loginerror"));
					updateValidation();
				}
			});
		} else if(passwordPassed) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Blue marks a passed test; both failure branches use red.
					passwordPassFailMessage.setForeground(Color.blue);
					passwordPassFailMessage.setText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.loginpassed"));
					loginSuccessful = true;
					updateValidation();
				}
			});
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					loginSuccessful = false;
					passwordPassFailMessage.setForeground(Color.red);
					passwordPassFailMessage.setText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.loginfailed"));
					updateValidation();
				}
			});
		}
	}
}
