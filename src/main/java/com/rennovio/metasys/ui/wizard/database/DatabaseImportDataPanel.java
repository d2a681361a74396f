/*
 * Drives a three-step database import wizard (source file, archive name, summary) and runs the
 * import on a background thread once the user finishes. move checks every page the user is moving
 * past and fills the summary values. finish checks the inputs, then starts a thread that pulls
 * certs.xml out of the archive and may ask for a certificate password. The thread then runs a
 * server sequence: get the upload location, post the file in base64 pieces, finalize it, and
 * request the import. Each stage runs only while the errors list is empty, and any error triggers
 * remote temp-file cleanup before displayMessage reports the outcome.
 */
package com.rennovio.metasys.ui.wizard.database;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWSImpl;
import com.rennovio.metasys.command.remote.DatabaseImportResult;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.SummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archive.ArchiveNamePage;
import com.rennovio.metasys.ui.wizard.archive.export.ExportCmdThread;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatabaseImportDataPanel extends LayeredPanel implements
		ProgressThreadListener {
	private static final Logger logger = LogManager
			.getLogger(DatabaseImportDataPanel.class);
	private DatabaseImportFileChooserWizardPage fileChooserPage;
	private ArchiveNamePage archivePage;
	private SummaryPage summaryPage;

	/**
	 * Step indexes for addPage and move; index 0 holds the placeholder page.
	 */
	private static final int STEP_SOURCE_FILE = 1;
	private static final int STEP_ARCHIVE_NAME = 2;
	private static final int STEP_SUMMARY = 3;
	/**
	 * Static clients shared by all instances of the panel.
	 */
	private static ArchiveWSImpl archiveWebService = new ArchiveWSImpl();
	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();

	private ExportCmdThread theExportCmdThread = null;
	private Integer errorCode = null;
	/**
	 * Stripped from the archive path to name the folder that certs.xml is extracted into.
	 */
	private static final String FILE_EXTENSION = "dbexport";

	/**
	 * Starts as true and is changed only by validatePassword. When it is false, the import call
	 * sends the password field's text.
	 */
	boolean isEmptyPassword = true;
	private JPasswordField password;
	/**
	 * Result of the password dialog, kept as a field so the import thread can read it. Its initial
	 * OK_OPTION lets the import go ahead when no password dialog is shown.
	 */
	private int result = JOptionPane.OK_OPTION;

	public DatabaseImportDataPanel(int lastStep) {
		super(lastStep);
	}

	public void initialize() {
		if (logger.isInfoEnabled()) {
			logger.info(LangStringResources.getString("Wizard.initialize"));
		}
		// Initialize first placeholder page.
		addPage(new DefaultWizardPage(super.getLastStep(), this), 0);

		// Initialize Source file chooser page.
		fileChooserPage = new DatabaseImportFileChooserWizardPage(this);
		addPage(fileChooserPage, STEP_SOURCE_FILE);

		// Initialize Archive name page.
		archivePage = new ArchiveNamePage(this,false, false);
		addPage(archivePage, STEP_ARCHIVE_NAME);

		// Initialize summary page.
		summaryPage = new SummaryPage();
		summaryPage.addValue(LangStringResources
				.getString("Wizard.SummaryFileName"), "", null);
		summaryPage.addValue(LangStringResources
				.getString("Wizard.SummaryArchiveName"), "", null);
		summaryPage.setDescText(LangStringResources
				.getString("ImportWizard.Click_Finish_To"));

		addPage(summaryPage, STEP_SUMMARY);
	}

	@Override
	public void move(StepTransitionEvent action) {
		if (logger.isInfoEnabled()) {
			logger.info(LangStringResources.getString("Wizard.move_") + action);
		}
		// Validate and jump to next page
		if ((null == archivePage) || (null == fileChooserPage)
				|| (null == summaryPage)) {
			throw new RuntimeException(LangStringResources
					.getString("Wizard.Non_initialized_page"));
		}

		// Target step of the transition. Each page before the target must validate; otherwise the
		// wizard jumps back to the first page that fails.
		int endPage = action.getTransitionStep();

		// For example, jumping straight to step 3 with an invalid source file lands back on step
		// 1.
		if (endPage > STEP_SOURCE_FILE) {
			if (!fileChooserPage.validateItem()) {
				fireJumpTransitionChange(STEP_SOURCE_FILE);
				return;
			}
		}
		if (endPage > STEP_ARCHIVE_NAME) {
			if (!archivePage.validateItem()) {
				fireJumpTransitionChange(STEP_ARCHIVE_NAME);
				return;
			}
		}
		if (endPage == STEP_SUMMARY) {
			// The summary can only show both values once an archive name exists.
			if (archivePage.getArchiveName() == null) {
				fireJumpTransitionChange(STEP_ARCHIVE_NAME);
				return;
			} else {
				summaryPage.setValue(LangStringResources
						.getString("Wizard.SummaryFileName"), fileChooserPage
						.getObjectName());
				summaryPage.setValue(LangStringResources
						.getString("Wizard.SummaryArchiveName"), archivePage
						.getArchiveName());
			}
		}

		super.move(action);
	}

	@Override
	public boolean finish(StepTransitionEvent action) {

		final String mFileName = fileChooserPage.getObjectName();
		if (mFileName == null || mFileName.equals("")) {
			WizardUtil.displayErrorBox(getUIComponent(), LangStringResources
					.getString("Wizard.NullUserName"));
			return false;
		}

		final String mArchiveName = archivePage.getArchiveName();
		if (mArchiveName == null || mArchiveName.equals("")) {
			WizardUtil.displayErrorBox(getUIComponent(), LangStringResources
					.getString("Wizard.NullObjRef"));
			return false;
		}

		final File file = new File(fileChooserPage.getObjectName());
		if (!file.exists()) {

			JOptionPane.showMessageDialog(this, MessageFormat.format(
					LangStringResources
							.getString("common.filedosentexist"),
					file.getName()), LangStringResources
					.getString("common.filechooser.openDialogTitleText"),
					JOptionPane.WARNING_MESSAGE);
			fireJumpTransitionChange(STEP_SOURCE_FILE);
			return false;
		}

		// The import runs off the calling thread, so finish returns true right away and the
		// outcome is reported later by displayMessage.
		Thread importThread = new Thread() {
			
			@Override
			public void run() {
				// The current time in milliseconds serves as the message id that links the
				// location query, the file pieces, finalize, the import and the cleanup.
				String messageId = "" + new Date().getTime();
				DatabaseImportResult importResult = null;

				ProgressThread pt = ProgressThread.create("Import Thread",
						LangStringResources
								.getString("progress.importtitle"),
						LangStringResources
								.getString("progress.importdesc"),
						LangStringResources
								.getString("progress.importdialogtitle"));
				// Returns an empty string when the archive has no certs.xml entry, so
				// validatePassword shows no dialog and result keeps its last value.
				String archiveLocation = getExtractedCertsXMLPath(file
						.toString());
				validatePassword(archiveLocation);
				// Cancelling the password dialog ends the thread here, with no progress display
				// and no server calls.
				if (result == JOptionPane.OK_OPTION) {
					pt.start();

					Vector<String> errors = new Vector<String>();
					String serverPath = "";
					int errCode = -1;

					// ask the server for the archive location
					try {
						importResult = archiveWebService.DatabaseImport(
								mArchiveName, messageId,
								"getArchiveLocation");
						if (importResult == null) {
							errors.add(LangStringResources
									.getString("Wizard.CreateObjectFailed"));
						} else if (importResult.getStatusCode().intValue() != 0) {
							errCode = importResult.getStatusCode();
							// Inside this branch the status is already non-zero, so only -1 adds
							// nothing. In that case errors stays empty and the steps below go on.
							if ((errCode != -1) && (errCode != 0)) {
								errors.add(String.valueOf(errCode));
							}
						}
					} catch (CommandExecutionException e) {
						errors
								.add(LangStringResources
										.getString("DBExport.internalErrorExport"));
					}

					// post the archive file to that location
					if (errors.isEmpty()) {
						// The note of the location reply is the server path that all later file
						// calls target.
						serverPath = importResult.getNote();
						FileTransfer fileTransferLocal = new FileTransfer();
						JCIFileInfo fileInfo = fileTransferLocal.ReadFileInfo(
								file.getAbsolutePath(), true, messageId);

						for (int i = 0; i < fileInfo.pieces; ++i) {
							String dataB64 = fileTransferLocal.ReadFile(file
									.getAbsolutePath(), i, messageId);

							if (!dataB64.isEmpty()) {
								try {
									fileTransferWebService.PostFile("",
											serverPath, i, dataB64, messageId);
								} catch (CommandExecutionException e) {
									// Code 520 is recorded as a string so displayMessage can turn
									// it into a dictionary error name.
									errors.add(String.valueOf(520));
									logger.error(
											"Failed to postFile for Database Import",
											e);
									// Stops posting after the first failed piece; the local file
									// is still released below.
									break;
								}
							}
						}
						fileTransferLocal.DoneWithFile(file.getAbsolutePath(),
								false, false, messageId);
					}

					// finalize the posted file
					if (errors.isEmpty()) {
						try {
							fileTransferWebService.FinalizeFile("",
									serverPath, messageId);
						} catch (CommandExecutionException e) {
							errors.add(String.valueOf(520));
							logger.error(
									"Failed to finalize file for Database Import",
									e);
						}
					}

					if (errors.isEmpty()) {
						try {
							// The password overload is used only when a non-empty password was
							// confirmed with the certificate box checked.
							if (!isEmptyPassword) {
								importResult = archiveWebService
										.DatabaseImport(
												mArchiveName,
												messageId,
												"importArchive",
												new String(
														password.getPassword()));
							} else {
								importResult = archiveWebService
										.DatabaseImport(mArchiveName, messageId,
												"importArchive");
							}
							if (importResult == null) {
								errors
										.add(LangStringResources
												.getString("Wizard.CreateObjectFailed"));
							} else if (importResult.getStatusCode()
									.intValue() != 0) {
								errCode = importResult.getStatusCode();
								if ((errCode != -1) && (errCode != 0)) {
									errors.add(String.valueOf(errCode));
								}
							}
						} catch (CommandExecutionException e) {
							logger.error("Failed to Import Archive", e);
							errors
									.add(LangStringResources
											.getString("DBExport.internalErrorExport"));
						}
					}

					// cleaning up remote temporary file
					if (!errors.isEmpty()) {
						try {
							fileTransferWebService.DoneWithTempFile("",
									serverPath, true, true, messageId);
						} catch (CommandExecutionException e) {
							logger.error("Failed to Clean Temp File", e);
						}
					}

					// Stops the progress display before the result dialog opens.
					pt.setStopNow(true);

					displayMessage(errors);
				}

			}
		};
		importThread.start();
		return true;
	}

	@Override
	public void updateValidation() {
		super.updateValidation();

		// Keeps the archive page's base name in step with the selected archive name, updating it
		// when either is null or the two differ.
		if (validateItem()) {
			if (archivePage != null) {
				String selectedArchiveName = archivePage
						.getSelectedArchiveName();
				String archiveName = archivePage.getBaseName();

				if ((selectedArchiveName == null) || (archiveName == null)
						|| (!selectedArchiveName.equals(archiveName))) {
					archivePage.setBaseName(selectedArchiveName);
				}
			}
		}
	}

	@Override
	public boolean validateItem() {
		if (null == archivePage) {
			return true;
		}
		if (archivePage.validateItem() == false) {
			return false;
		}
		return true;
	}

	/**
	 * Numeric entries become "name (code)" through DictionaryUtil. For example "520" becomes the
	 * dictionary name followed by " (520)". Non-numeric entries fail parseInt and are shown as
	 * they are. The trailing newline is removed before the error box is shown.
	 */
	private void displayMessage(final Vector<String> exportErrors) {
		if (exportErrors.size() > 0) {
			String errtxt = "";

			for (final Iterator<String> errIterator = exportErrors.iterator(); errIterator
					.hasNext();) {
				String errCode = errIterator.next();
				try {
					int code = Integer.parseInt(errCode);
					String errorName = DictionaryUtil.getErrorName(code);
					errtxt = errtxt + errorName + " (" + code + ")";
					errtxt = errtxt + "\n";

				} catch (Exception e) {
					errtxt = errtxt + errCode + "\n";
				}
			}
			errtxt = errtxt
					.substring(0, errtxt.lastIndexOf('\n'));
			WizardUtil.displayErrorBox(MetasysProperties
					.metasysFrameRootPane, LangStringResources
					.getString("Wizard.JOptionAlert"), LangStringResources
					.getString("DBExport.ImportErrors"), errtxt, null);
		} else {
			WizardUtil.displayMessageBox(MetasysProperties
					.metasysFrameRootPane, LangStringResources
					.getString("DBExport.ImportSuccess"));
		}
	}

	@Override
	public void progressThreadComplete() {
		errorCode = theExportCmdThread.getTheCmd().getErrorCode();
		if ((null != errorCode) && (0 != errorCode.intValue())) {
			WizardUtil.displayErrorBox(this, LangStringResources
					.getString("Export.Failure")
					+ " " + errorCode.toString());
		}
	}

	/**
	 * Returns false without showing anything when the path is empty. Otherwise it loops until the
	 * user cancels, unchecks the certificate box and presses OK, or enters a non-empty password. A
	 * blank password with the box checked shows an error and asks again. The callers rely on the
	 * password and result fields rather than on the return value.
	 */
	public boolean validatePassword(String unZipDestination) {
		if (unZipDestination.isEmpty())
			return false;
		password = new JPasswordField("", 16);
		password.setBorder(new EmptyBorder(2, 2, 2, 2));
		JCheckBox checkBox = new JCheckBox();
		checkBox.setSelected(true);
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new GridLayout(0, 2));
		panel.add(new JLabel(LangStringResources
				.getString("certificatemanagement.importarchive.includecerts")));
		panel.add(checkBox);
		panel.add(new JLabel(LangStringResources
				.getString("certificatemanagement.exportarchive.password")));
		panel.add(password);
		password.setEnabled(true);
		// Unchecking the box disables the password field, and OK then leaves the loop with
		// isEmptyPassword unchanged.
		checkBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					password.setEnabled(true);
				} else {
					password.setEnabled(false);
				}
			}
		});
		while (isEmptyPassword || result != JOptionPane.OK_OPTION) {
			// Display the dialog.
			result = JOptionPane.showConfirmDialog(null, panel,
					LangStringResources
							.getString("certificatemanagement.importarchive.title"),
					JOptionPane.OK_CANCEL_OPTION);

			if (result != JOptionPane.OK_OPTION) {
				break;
			} else if (result == JOptionPane.OK_OPTION) {
				if (checkBox.isSelected()) {
					if ((new String(password.getPassword())).isEmpty()) {
						isEmptyPassword = true;
						JOptionPane
								.showMessageDialog(
										null,
										LangStringResources
												.getString("certificatemanagement.exportarchive.blankpassword.message"),
										LangStringResources
												.getString("certificatemanagement.exportarchive.blankpassword.title"),
										JOptionPane.ERROR_MESSAGE);
					} else {
						isEmptyPassword = false;
					}
				} else {
					break;
				}
			}
		}
		return isEmptyPassword;
	}

	/**
	 * Copies the entry named certs.xml (any letter case) out of the archive and returns its path
	 * on disk. It returns "" when no such entry exists or the zip cannot be opened.
	 */
	public String getExtractedCertsXMLPath(String archiveFilePath) {
		int BUFFER = 1024;
		ZipFile zip;
		String certsXMLPath = "";
		try {
			zip = new ZipFile(archiveFilePath);
			Enumeration zipFileEntries = zip.entries();
			ZipEntry entry = null;
			InputStream is = null;
			byte[] data = new byte[BUFFER];
			int currentByte;
			while (zipFileEntries.hasMoreElements()) {
				try {
					entry = ((ZipEntry) zipFileEntries.nextElement());
					if (!entry.getName().equalsIgnoreCase("certs.xml")) {
						continue;
					}
				} catch (Exception ex) {
					logger.error("Failed to parse zip element name", ex);
					continue;
				}

				// Every ".dbexport" in the path is removed to form the folder name. For example,
				// "C:\data\site.dbexport" gives "C:\data\site\certs.xml" on Windows.
				certsXMLPath = archiveFilePath.replace("." + FILE_EXTENSION,
						"")
						+ File.separator
						+ entry.getName();
				File destFile = new File(certsXMLPath);
				File destinationParent = destFile.getParentFile();
				if (destinationParent != null) {
					destinationParent.mkdirs();
				}
				is = zip.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(destFile);

				// Copies in 1024-byte chunks until read returns -1.
				while ((currentByte = is.read(data)) >= 0) {
					fos.write(data, 0, currentByte);
				}

				is.close();
				fos.close();

			}
			zip.close();
		} catch (IOException ex) {
			logger.error(ex);
		}
		return certsXMLPath;
	}

}
