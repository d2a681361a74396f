package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.domain.packages.PackageAndLicenseInformation;
import com.rennovio.domain.retrieveArchiveNames.ArchiveData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.component.PackageInformationDialog;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenArchiveWizard  extends AbstractArchiveWizard {


	private static final Logger logger = LogManager.getLogger(OpenArchiveWizard.class);

	private final String openButtonLabel = LangStringResources.getString("Wizard.OpenButton");
	private final String cancelButtonLabel = LangStringResources.getString("DMSC.Cancel");
	private final String upgradeButtonLabel = LangStringResources.getString("Wizard.OpenButton.Upgrade");
	private final String upgradeArchiveButtonLabel = LangStringResources.getString("Wizard.OpenButton.UpgradeArchive");
	private final String updateButtonLabel = LangStringResources.getString("Wizard.OpenButton.Update");
	private final String recoverButtonLabel = LangStringResources.getString("Wizard.OpenButton.Recover");

	private final String InvalidNameTitle = LangStringResources.getString("Wizard.OpenArchive.InvalidArchiveName.Title");
	private final String InvalidNameQuestion = LangStringResources.getString("Wizard.OpenArchive.InvalidArchiveName");

	private ActionNeeded actionNeeded = ActionNeeded.NONE;
	private boolean completedSuccessfully = false;

	private String newArchiveName; //the name used for upgrade operation


	public OpenArchiveWizard() {
		super(true);
		setActionButtonLabel(openButtonLabel);
		setDescription(LangStringResources.getString("Wizard.SelectOpenArchive"));
		ignoreVersion(false);
	}

	/**
	 * This class overrides the Right Panel's validateItem method.  The user
	 * clicked on an item inside the Right Panel Table.  In this case I need
	 * to determine the Action Needed and display the appropriate button text
	 * and the error text explaining what is needed.
	 *
	 * If an action is needed, I will call a method that will display a
	 * dialog box every time the item is selected.
	 */
	@Override
	public boolean validateItem() {

		if(logger.isInfoEnabled()) { logger.info(new StringBuffer("validateItem").toString());}
		ArchiveData selectedArchive = theList.getSelectedArchive();

		if(selectedArchive == null) {
			setErrorText(LangStringResources.getString("Wizard.NoArchiveSelected"));
			return false;
		} else {
			// The action is worked out again on every selection, and both the button label and the
			// dialog later read this field, so it has to be set before either.
			actionNeeded = ActionNeeded.getActionNeeded(selectedArchive.getActionNeeded());
			switch(actionNeeded) {
				case UPGRADE:
					setErrorText(LangStringResources.getString("Wizard.OpenArchive.UpgradeNeeded"));
					setActionButtonLabel(upgradeButtonLabel);
					break;

				case UPGRADE_WITH_OPTIONS:
					setErrorText(LangStringResources.getString("Wizard.OpenArchive.UpgradeArchiveNeeded"));
					setActionButtonLabel(upgradeButtonLabel);
					break;

				case UPDATE:
					setErrorText(LangStringResources.getString("Wizard.OpenArchive.UpdateNeeded"));
					setActionButtonLabel(updateButtonLabel);
					break;

				case RECOVER:
					setErrorText(LangStringResources.getString("Wizard.OpenArchive.RecoverNeeded"));
					setActionButtonLabel(recoverButtonLabel);
					break;

				default:
					setActionButtonLabel(LangStringResources.getString("Wizard.OpenButton"));
					setErrorText("");
					break;
			}

			// The dialog is deferred so this method can return and the panel can update its labels
			// before a modal box blocks the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					displayActionNeededDlg();
				}
			});
		}
		return true;
	}




	/**
	 * If there is is action needed for the selected archive, display
	 * the appropriate dialog box.
	 */
	private void displayActionNeededDlg() {

		String msg = "";
		String title = "";
		int response;

		Object[] options = null;


		switch(actionNeeded) {
			case UPGRADE:
				msg = LangStringResources.getString("Wizard.OpenArchive.UpgradeNeeded");
				title = LangStringResources.getString("Wizard.OpenArchive.UpgradeNeeded.Title");
				options = new Object[]{upgradeButtonLabel, cancelButtonLabel};
				break;

			case UPGRADE_WITH_OPTIONS:
				msg = LangStringResources.getString("Wizard.OpenArchive.UpgradeArchiveNeeded");
				title = LangStringResources.getString("Wizard.OpenArchive.UpgradeNeeded.Title");
				options = new Object[]{upgradeArchiveButtonLabel, cancelButtonLabel};
				break;

			case UPDATE:
				msg = LangStringResources.getString("Wizard.OpenArchive.UpdateNeeded");
				title = LangStringResources.getString("Wizard.OpenArchive.UpdateNeeded.Title");
				options = new Object[]{updateButtonLabel, cancelButtonLabel};
				break;

			case RECOVER:
				msg = LangStringResources.getString("Wizard.OpenArchive.RecoverNeeded");
				title = LangStringResources.getString("Wizard.OpenArchive.RecoverNeeded.Title");
				options = new Object[]{recoverButtonLabel, cancelButtonLabel};
				break;

			default:
				return;
		}


		response = WizardUtil.displayQuestionBox(this, msg, title, options);
		// Only the first option (the action button) counts as OK; cancel or closing the box leaves
		// the wizard open.
		if(response == JOptionPane.OK_OPTION) {
			actionButtonPressed();
		}
	}


	@Override
	void actionButtonPressed() {
		String selectedArchiveName = theList.getSelectedArchiveName();
		String mds2ArchiveName = MetasysProperties.getArchiveName();
		// Reset on every press so a failed or cancelled attempt is never reported as a success by
		// displayActionQ.
		completedSuccessfully = false;

		//If the selected archive is the same archive that is open, don't do anything
		if(!selectedArchiveName.equals(mds2ArchiveName)) {
			boolean rc = false;

			switch(actionNeeded) {
				case UPGRADE:
					// The upgrade and update cases return and keep the dialog open if the name is
					// rejected or the request fails; only success falls through to dispose it.
					if(verifyArchiveName(selectedArchiveName)) {
						rc = sendUpgradeArchiveAndDevices(selectedArchiveName, newArchiveName);
						if(rc) {
							completedSuccessfully = true;
							break;
						}
					}
					return;


				case UPGRADE_WITH_OPTIONS:
					if(verifyArchiveName( selectedArchiveName)) {
						rc = sendUpgradeArchiveFormat(selectedArchiveName, newArchiveName);
						if(rc) {
							completedSuccessfully = true;
							break;
						}
					}
					return;


				case UPDATE:
					if(verifyArchiveName( selectedArchiveName)) {
						rc = sendUpdateArchive(selectedArchiveName, newArchiveName);
						if(rc) {
							completedSuccessfully = true;
							break;
						}
					}
					return;


				case RECOVER:
					rc = sendRecoverArchive(selectedArchiveName);
					if(rc) {
						completedSuccessfully = true;
						break;
					}
					return;


				case NONE:
					// --
					// -- NORMAL CASE -- Open the archive:
					// --
					//Before I open a different archive, close the open one.
					if(!mds2ArchiveName.equals("")) {
						// An empty archive name means nothing is open, so the close step and its
						// confirmation are skipped.
						int choice = WizardUtil.displayQuestionBox(this, LangStringResources.getString("CloseDatabase.ConfirmCloseText"), LangStringResources.getString("CloseArchiveDatabase.ConfirmCloseTitle"));

						if (choice == JOptionPane.NO_OPTION) {
							return;
						}

						// The open archive has to close first; if closing fails the new archive is
						// not opened.
						rc = sendCloseArchive(mds2ArchiveName);
						if(!rc) {
							return;
						}
					}

					rc = sendOpenArchive(selectedArchiveName);
					if(!rc) {
						return;
					}

					// Runs only after a successful open, in the background, so the dialog disposal
					// below is not held up.
					openPackageInformationDialog();

					break;

				default:
					break;
			}
		}
		//Only get here if the selected archive and the open archive are the same
		//or the selected action has succeeded.  So close dlg and go home
		myDialog.setVisible(false);
		myDialog.dispose();
		// Cleared so the wizard cannot reuse a disposed dialog.
		myDialog = null;
	}


	/**
	 * This method makes sure the archive names meets the minimum requirements.  If it
	 * does not, generate a new name into newArchiveName and ask the user whether
	 * to use it.
	 *
	 * @param selectedArchiveName
	 * @return true if the name is valid or the user accepted the generated name
	 */
	private boolean verifyArchiveName(String selectedArchiveName) {
		boolean rc;

		// newArchiveName is set only for an invalid name; for a valid one it is cleared, as it is
		// before any check.
		if(!isValidArchiveName(selectedArchiveName)) {
			//The name needs to change.  Generate a new, legal name
			newArchiveName = generateValidArchiveName(selectedArchiveName, theList.getArchiveNamesList());
			//Ask the user if the new name should be used
			String msg = MessageFormat.format(InvalidNameQuestion, selectedArchiveName, newArchiveName);
			// Only a Yes answer accepts the generated name; No or closing the box aborts the
			// action.
			rc = WizardUtil.displayQuestionBox(this, msg, InvalidNameTitle) == JOptionPane.YES_OPTION ? true : false;
		} else {
			//The name is just fine
			newArchiveName = null;
			rc = true;
		}
		return rc;
	}


	/**
	 * This method checks the archive name against the set of legal characters without regard to
	 * the length of the name.
	 *
	 * @param archiveName
	 * @return boolean
	 */
	public static boolean isValidArchiveName(String archiveName) {
		// A name must start with a letter and hold only ASCII letters and digits; an empty string
		// fails.
		Pattern masterPattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]*$");
		Matcher matchPattern = masterPattern.matcher(archiveName);
		return matchPattern.matches();
	}


	/**
	 * This method takes an input archive name and makes a valid archive name out of it by stripping
	 * out any illegal characters and incrementing a trailing number in the name if necessary.  It also
	 * makes sure it isn't in the list of archives being passed in.
	 *
	 * This method assumes there are no illegal characters in the ArchiveList.
	 *
	 * @param inputName
	 * @param archiveList
	 * @return String
	 */
	public static String generateValidArchiveName(String inputName, List<String> archiveList) {
		// Leading non-letters are dropped, then any other non-alphanumeric run, so "9my-archive_2"
		// becomes "myarchive2". An empty or all-symbol input yields an empty name.
		String strippedName = inputName.replaceAll("(^[^a-zA-Z]+|[^a-zA-Z0-9]+)", "");
		String numericStr = "000000000";
		long currentCount = 0L;
		int counterLength = 0;

		//Default count length when the name has no trailing number
		Long workLong = new Long(currentCount);
		counterLength = workLong.toString().length();

		int strLength = strippedName.length();

		//See if there's an integer at the end of the string
		Matcher counterMatcher = Pattern.compile("[0-9]{1,9}$").matcher(strippedName);
		if (counterMatcher.find()) {
			strLength = counterMatcher.start();
			String strCurrentCount = strippedName.substring(strLength);
			currentCount = Long.parseLong(strCurrentCount);
			counterLength = strCurrentCount.length();
		}

		// The loop runs only while the candidate collides with an existing name; a name not in the
		// list comes back unchanged, even with no counter added.
		String newName = strippedName;
		while(archiveList.contains(newName)) {
			++currentCount;
			// Kept as a guard against the counter wrapping; the counter resets to zero and the
			// prefix is extended by one character.
			if (currentCount <= 0)
			{
				currentCount = 0;
				strLength++;
			}
			String tempStr = new Long(currentCount).toString();
			// Shorter results are left-padded with zeros to keep the original width: "site0099"
			// taken gives "site0100", while "site9" taken gives "site10".
			if (tempStr.length() < counterLength) {
				String paddedStr = numericStr + tempStr;
				tempStr = paddedStr.substring(paddedStr.length() - counterLength);
			}
			else {
				tempStr = new Long(currentCount).toString();
			}
			// With no trailing number strLength is the whole stripped name, so "site" taken gives
			// "site1".
			newName = strippedName.substring(0, strLength) + tempStr;
		}
		logger.debug("Original Name: " + inputName + "\t\tNewName: " + newName);
		return newName;
	}


	/**
	 * This method returns true if the action worked.
	 * @return boolean
	 */
	public boolean displayActionQ() {
		return completedSuccessfully;
	}


	/**
	 * After the archive has been opened, show the package information
	 *
	 */
	private static void openPackageInformationDialog() {
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				try {
					// Runs off the event thread; a failure is logged and yields null, so no dialog
					// is shown.
					return ArchiveWS.getPackageAndLicenseInfoForArchive();
				} catch (CommandExecutionException e) {
					logger.error(e.getMessage(), e);
					return null;
				}
			}
			public void finished() {
				PackageAndLicenseInformation packageAndLicenseInfo = (PackageAndLicenseInformation)get();
				// finished runs on the event thread, so the dialog is created there, and only when
				// there is something to show.
				if(packageAndLicenseInfo != null && !packageAndLicenseInfo.isEmpty()){
					PackageInformationDialog dialog = new PackageInformationDialog(packageAndLicenseInfo);
					dialog.setLocationRelativeTo(MetasysProperties.metasysFrame);
					dialog.setVisible(true);
				}
			}
		};
		worker.start();
	}

}
