/*
 * Wraps the current user's profile panel in a dialog with OK and Cancel buttons and routes every
 * way of closing through a check for unsaved changes. OK saves only when the user may modify their
 * own profile. Cancel and the window close button ask whether to save modified data. Validation or
 * remote failures keep the dialog open with an error message.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog showing the profile panel of the current user.
 */
public class UserProfileDialog extends JDialog {

	private static final long serialVersionUID = 31L;

	private UserProfilePanelStandalone profilePanel;
	private boolean bUserModifyPermission = false;

	/**
	 * Creates a dialog containing panels with information about this user profile
	 * 
	 * @param frame frame this dialog is launched from
	 * @param title title of this dialog
	 * @param modal whether the dialog is modal
	 */
	public UserProfileDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		// If the panel cannot be created, the dialog disposes itself on a later event-queue turn
		// and returns before any buttons are added or pack is called.
		try {
			profilePanel = MetasysComponentFactory.instance().createUserProfilePanel();
		} catch (SecurityRuntimeException e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dispose();
				}
			});
			return;
		}

		getContentPane().setLayout(new BorderLayout());
		
		try {
			getContentPane().add(profilePanel);
		} catch (IllegalArgumentException e) {
			dispose();
		}
		
		//ok and cancel buttons - we manage window close events here.
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(LangStringResources.getString("common.ok"));
		
		// Read once here; saveExitOrCancel also uses it to decide whether modified data may be
		// saved at all.
		bUserModifyPermission = MetasysProperties.getUser().getUserProperties().canModifyOwnProfile();
		okButton.setEnabled(bUserModifyPermission);
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveProfile();
			}
		});

		JButton cancelButton = new JButton(LangStringResources.getString("common.cancel"));
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(profilePanel.isModified()) {
					saveExitOrCancel();
				} else {
					dispose();
				}
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Closing through the title bar does nothing by default, so the listener below can ask
		// about unsaved changes first.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				if(profilePanel.isModified()) {
					saveExitOrCancel();
				} else {
					dispose();
				}

			}
		});

		pack();
		setResizable(false);		
	}

	/**
	 * Without modify permission, changes are discarded. Yes saves and No discards; Cancel or
	 * closing the prompt leaves the dialog open.
	 */
	private void saveExitOrCancel() {

		if (!bUserModifyPermission) {
			dispose();	
			return;
		}

		int result = JOptionPane.showConfirmDialog
			(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), 
					LangStringResources.getString("security.ui.profileChanged"));

		if(result == JOptionPane.YES_OPTION) {
			saveProfile();
		} else if(result == JOptionPane.NO_OPTION) {
			dispose();
		}
	}

	private void saveProfile() {
		// validateProfile returns null when the data is acceptable, and otherwise returns the
		// message to show.
		if(profilePanel.isModified()) {
			String errorMessage = profilePanel.validateProfile();

			if(null == errorMessage) {
				try {
					profilePanel.saveProfile();
					// The dialog is disposed before the success message appears, so that message
					// stands alone.
					dispose();
					JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), 
						LangStringResources.getString("security.ui.successfullyUpdatedProfile"), 
						LangStringResources.getString("security.ui.propertypanel.userprofile") , 
						JOptionPane.INFORMATION_MESSAGE);
				} catch (MVEValidationCanceledException e) {
				} catch (RemoteException e) {
					// A canceled validation is ignored without a message, and a remote failure
					// shows an error; in both cases the dialog stays open for another attempt.
					showErrorMessage(LangStringResources.getString("security.ui.failedToChangeProfile"));
				}
			} else {
				showErrorMessage(errorMessage);
			}
		} else {
			// With nothing modified, OK simply closes the dialog.
			dispose();
		}
	}

	private void showErrorMessage(String message) {

		JOptionPane.showMessageDialog(
			JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), 
			message, 
			LangStringResources.getString("error.dialogbox.title"), 
			JOptionPane.ERROR_MESSAGE);
	}

}
