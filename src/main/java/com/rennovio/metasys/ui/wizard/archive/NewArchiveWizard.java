package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.component.device.Device;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.deviceConnection.DeviceConnection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The wizard for creating a new archive.
 * 
 */
public class NewArchiveWizard extends JPanel implements ChildListener,
		IDisposable {

    private static final Logger cat = LogManager.getLogger(NewArchiveWizard.class);

    // The dialog to display this in.
	private JDialog myDialog = null;

	// Main layout.
	private BorderLayout mainLayout = new BorderLayout();

	// Horizontal button panel
	private JPanel buttonPanel = new JPanel();
	private JButton cancelButton = BaseComponentFactorySingleton.instance()
			.createJciButton();
	private JButton createButton = BaseComponentFactorySingleton.instance()
			.createJciButton();

	// Main panels
	private ArchiveNamePage name = null;

	/**
	 * Together with createButtonSelected this tells closing with Cancel, Create or the window
	 * frame apart; see userExited.
	 */
	private boolean wasCancelled = false;
	private boolean createButtonSelected = false;

	// the original archive name (before opening the wizard)
	private String _initialArchiveName = "";

	// the temp archive name (the archive created when entering the wizard)
	private String _tempArchiveName = "";

	/**
	 * was the wizard exited by the user without pressing the create or cancel
	 * button
	 */
	public boolean userExited() {

		// True only when the dialog was closed by the window frame, in which case the temporary
		// archive was never removed here.
		return (!createButtonSelected && !wasCancelled);
	}

	/**
	 * the constructor that needs to create the UI components
	 * 
	 */
	public NewArchiveWizard() {

		this.setLayout(mainLayout);

		// Create cancel and create buttons.
		cancelButton.setText(LangStringResources.getString("DMSC.Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed();
			}
		});
		createButton.setText(LangStringResources.getString("Wizard.CreateButton"));
		createButton.setEnabled(false);
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createButton_actionPerformed(e);
			}
		});

		// Add cancel and create button to Panel.
		buttonPanel.add(createButton, null);
		buttonPanel.add(cancelButton, null);

		// Add buttons to the bottom.
		this.add(buttonPanel, BorderLayout.SOUTH);

		/* Name/location page. */
		name = new ArchiveNamePage(this, false, true);
		this.add(name, BorderLayout.CENTER);
	}

	/**
	 * Start the wizard. Returns null if the temporary archive could not be
	 * created.
	 */
	public JDialog startWizard(java.awt.Frame myFrame, String title) {

		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer("startWizard: ").append(this).append(" : ").append(title).toString());
		}
			
		JDialog myDialog = new JDialog(myFrame, title, true);
		myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		myDialog.setResizable(true);
		myDialog.getContentPane().add(this);
		// Taller than the copy wizard's 475 pixels.
		myDialog.setSize(600, 675);
		this.myDialog = myDialog;

		if (myFrame != null) {
			myDialog.setLocationRelativeTo(myFrame);
		}

		// Create the temporary archive
		_initialArchiveName = MetasysProperties.getArchiveName();

		// A temporary archive is created and made current before the dialog shows; on failure null
		// is returned and the dialog is never shown.
		if (!createTemporaryArchive()) {
			return null;
		}

		// Show the wizard.
		myDialog.setVisible(true);

		return myDialog;
	}

	/**
	 * This method allows the wizard to update validation.
	 * 
	 */
	public void updateValidation() {
		boolean valid = validateItem();
		// Runs validation a second time; the result is the same value already held in valid.
		createButton.setEnabled(validateItem());

		// Keep the base name in sync with the selected archive once validation passed.
		if (valid && name != null) {
			String selected = name.getSelectedArchiveName();
			String currVer = name.getBaseName();
			if ((selected == null) || (currVer == null)
					|| (!selected.equals(currVer)))
				name.setBaseName(selected);
		}
	}

	/**
	 * this method should be called every time the selection changes in the
	 * device list.
	 * 
	 * returns whether the name page holds valid input.
	 * 
	 */
	public boolean validateItem() {
		if (name == null)
			return true;
		return (name.validateItem());
	}

	/**
	 * This method will handle the cancel button event
	 * 
	 */
	private void cancelButton_actionPerformed() {
		// Set before cleanup so wasCanceled reports true even if the dialog is already gone.
		wasCancelled = true;

		// remove the temporary archive that was created
		removeTempDatabase();

		if (myDialog == null)
			return;
		myDialog.setVisible(false);
		myDialog.dispose();
		myDialog = null;
	}

	/**
	 * remove the temporary database that was created when the wizard was
	 * launched
	 */
	public void removeTempDatabase() {
		// Also called on the create path, where removing the temporary archive first is needed
		// before the classic archive is made.
		AbstractArchiveWizard.sendDeleteArchive(_tempArchiveName);
	}

	/**
	 * get the name of the current archive
	 */
	public String getCurrentArchive() {
		return MetasysProperties.getArchiveName();
	}

	/**
	 * 
	 * @return the username that was entered.
	 */
	public String getUsername() {
		return (name.getUsername());
	}

	/**
	 * 
	 * @return the password that was entered.
	 */
	public String getPassword() {
		return (name.getPassword());
	}

	/**
	 * get the connection for the Site Director.
	 */
	public DeviceConnection getSiteDirectorConnection() {
		return (name.getSiteDirectorConnection());
	}

	/**
	 * Create a temporary archive during creation of a new archive and make it
	 * the current archive.
	 */
	private boolean createTemporaryArchive() {
		String archiveName = name.getArchiveName();

		// verify that the archive name is valid
		if (!isValidArchiveName(archiveName)) {
			cat.error("Error setting temporary archive during New Archive process."
					+ LangStringResources.getString("NewArchive.InvalidName")
					+ "  Name : " + archiveName);
			WizardUtil.displayErrorBox(
					this,
					LangStringResources
							.getString("NewArchive.InvalidName"));
			return (false);
		}

		else {
			boolean returnStatus = AbstractArchiveWizard.sendCreateArchiveAndSetArchiveName(archiveName);
			if (returnStatus) {
				// Read back from the properties because creating may store a different name from
				// the one sent.
				_tempArchiveName = getCurrentArchive();
				cat.info("temp archive name is : " + _tempArchiveName);
			}
			else {
				cat.error("Error creating temporary archive during New Archive process. Name : " + archiveName);
			}
			return (returnStatus);
		}
	}

	/**
	 * This method will handle the Create button event
	 * 
	 */
	private void createButton_actionPerformed(ActionEvent e) {

		// Set first, so userExited is false even when a step below fails and the dialog stays
		// open.
		createButtonSelected = true;
		String archiveName = name.getArchiveName(); // formatted archive name
		String currArchive = MetasysProperties.getArchiveName();

		// Identify the appropriate action depending upon the option the user
		// selected.
		if (name.isClassicOptionSelected()) {
			// first delete the temp archive
			if (!AbstractArchiveWizard.sendDeleteArchive(_tempArchiveName)) {
				cat.error("error deleting the temp archive before continuing with new archive workflow, stopping...");
				return;
			}

			// bail out if this one fails.
			if (!AbstractArchiveWizard.sendCreateArchive(archiveName)) {
				return;
			}

			// bail out if this one fails.
			if (!AbstractArchiveWizard.sendOpenArchive(archiveName)) {
				return;
			}
		} 
		else {
			// Otherwise the temporary archive is renamed in place; 0 means success, and renaming
			// is skipped when the name already matches.
			int actionResult = 0;
			try {
				if (!archiveName.equals(currArchive)) {
					actionResult = ArchiveWS.renameConnectedArchive(archiveName);
				}
			} 
			catch (CommandExecutionException cee) {
				cat.error("error renaming the temp archive to the user specified name " + cee.getMessage());
				return;
			}

			if (actionResult != 0) {
				cat.error("status code is " + actionResult + " after renaming the temp archive of " + 
						  currArchive + " to the user specified name " + archiveName);
				return;
			}

			//if you make it here, we have a successfully created database with a newly renamed archive name.
			//so add the site and site director here.
			DeviceConnection sdConn = name.getSiteDirectorConnection();
			Device sdDevice = sdConn.getSiteDirectorDevice();
			String siteName = sdDevice.fqr().getSiteReference();
			
			//ADD THE SITE
			try {
				ArchiveWS.AddSite(siteName);
			} catch (CommandExecutionException e1) {
				cat.error("error getting the site reference", e1);
				return;
			}
			
			//ADD THE SITE DIRECTOR
			try {
				ArchiveWS.AddSiteDirector(siteName, sdDevice.getReference(),
										  sdConn.getOnlineProductRelease(), sdConn.getOnlineClassId());
			} catch (Exception e1) {
				cat.error("error adding the site director", e1);
				return;
			}
			
			//OPEN THAT ARCHIVE
			if (!AbstractArchiveWizard.sendOpenArchive(archiveName)) {
				// A failed open is only logged; unlike the other steps the dialog still closes.
				cat.error("error opening the new archive : " + archiveName);
			}
		}

		wasCancelled = false;

		// READY TO CLOSE.
		myDialog.setVisible(false);
		myDialog.dispose();
		myDialog = null;
	}

	public boolean wasCanceled() {
		return (wasCancelled);
	}

	public boolean isClassic() {
		return (name.isClassicOptionSelected());
	}

	/**
	 * Non-empty and starting with a letter, e.g. "A1" passes while "1A" and "" fail; a null name
	 * throws.
	 */
	public boolean isValidArchiveName(String archiveName) {

		boolean isValid;

		if (archiveName.length() > 0) {
			isValid = Character.isLetter(archiveName.charAt(0));
		} else {
			isValid = false;
		}

		return (isValid);
	}

	/**
	 * This method will be called when this wizard is not used anymore, and
	 * needs to release all resources.
	 * 
	 */
	public void cleanUp() {
		if (myDialog != null) {
			myDialog.dispose();
			myDialog = null;
		}
		if (buttonPanel != null) {
			buttonPanel.removeAll();
			buttonPanel = null;
		}
		if (name != null) {
			name.cleanUp();
			name = null;
		}
		this.removeAll();
	}
}
