package com.rennovio.metasys.command;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ArchiveWSImpl;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementController;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This command exports the database. It is similar to a Save As function. The
 * user is asked for a file name and then an empty file is created at that
 * location. The web service is then called to copy all the database files into
 * a temporary file. The temporary file is then transferred to the client
 * where the empty local file is then filled with the temporary file data.
 */
public class ExportDatabaseCmd extends AbstractMacroCommand {

	/**
	 * Log4j logger shared by every instance of this command.
	 */
	private static final Logger logger = LogManager.getLogger(ExportDatabaseCmd.class);
	private static final String FILE_EXTENSION = "dbexport";
	private String FILE_TYPE_DESC;
	private static final String HOME_DIRECTORY = System.getProperty("user.home");
	/**
	 * Static so the last chosen export folder carries over between command instances;
	 * browseForFile updates it after each approved choice.
	 */
	public static File currentDirectory = new File(HOME_DIRECTORY);
	public File theFile = null;
	/**
	 * Static fields, so the web service passed to one constructor replaces the one every later
	 * instance of this class uses.
	 */
	private static ArchiveWSImpl archiveWebService = new ArchiveWSImpl();
	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();
	private JPasswordField password;
	private JPasswordField confirmPassword;
	boolean includePassword;

	/**
	 * Constructor
	 */
	public ExportDatabaseCmd(
			ArchiveWSImpl archiveWS,
			FileTransferWSImpl fileTransferWS) {
		// These assignments overwrite the shared static services, not per-instance copies.
		archiveWebService = archiveWS;
		fileTransferWebService = fileTransferWS;
		FILE_TYPE_DESC = LangStringResources.getString("DBExport.FileType");
		// Restores the home folder if currentDirectory was set to null through its public static
		// field.
		if( currentDirectory == null ) {
			currentDirectory = new File(HOME_DIRECTORY);
		}
	}

	/**
	 * Constructor
	 */
	public ExportDatabaseCmd() {
		FILE_TYPE_DESC = LangStringResources.getString("DBExport.FileType");
		if( currentDirectory == null ) {
			currentDirectory = new File(HOME_DIRECTORY);
		}
	}

	/**
	 * Executes the export command
	 */
	@Override
	public void execute() throws CommandExecutionException {
		// Checks the archive before any dialog opens, so the user is never asked for a file name
		// when there is nothing to export.
		Vector<String> errorMessages = validateExportRequirements();

		// If there is already an error exit
		if( errorMessages.size() != 0 ) {
			displayMessage(errorMessages);
			return;
		}

		// Get a file name
		if( browseForFile(MetasysProperties.getArchiveName()) != JFileChooser.APPROVE_OPTION ) {
			return;
		}

		// If no file chosen then error returned
		if( theFile == null ) {
			errorMessages.add(LangStringResources.getString("DBExport.WriteFailed"));
			displayMessage(errorMessages);
			return;
		}

		// Create the file
		boolean fileCreated;
		try {
			// An existing file is kept as is; the user has already confirmed the overwrite in
			// browseForFile.
			if( !theFile.exists() ) {
				// createNewFile returns false when the file appeared after the exists check; that
				// is reported as a write failure.
				fileCreated = theFile.createNewFile();
				if( fileCreated == false ) {
					errorMessages.add(LangStringResources.getString("DBExport.WriteFailed"));
					displayMessage(errorMessages);
					return;
				}
			}
		} catch( IOException e ) {
			errorMessages.add(LangStringResources.getString("DBExport.WriteFailed") + " "
					+ e.getMessage());
			displayMessage(errorMessages);
			return;
		} catch( SecurityException e ) {
			errorMessages.add(LangStringResources.getString("DBExport.WriteFailed") + " "
					+ e.getMessage());
			displayMessage(errorMessages);
			return;
		}

		final CertificateManagementController certMgr = new CertificateManagementController();
		final List certsArchive = certMgr.getAllCertificates();

		// Reset on every run because the field outlives a single execute call.
		includePassword = false;
		// Starts at YES_OPTION, which equals OK_OPTION (both 0), so with no certificates the
		// export goes ahead with no dialog.
		int useCertAction = JOptionPane.YES_OPTION;

		// The certificate and password dialog is shown only when at least one certificate exists.
		if( certsArchive.size() > 0 ) {
			password = new JPasswordField("", 16);
			password.setBorder(new EmptyBorder(2, 2, 2, 2));
			confirmPassword = new JPasswordField("", 16);
			confirmPassword.setBorder(new EmptyBorder(3, 2, 3, 2));

			final JCheckBox includeCerts = new JCheckBox();
			includeCerts.setSelected(true);
			final JPanel importParts = new JPanel();
			importParts.setBorder(new EmptyBorder(5, 5, 5, 5));
			importParts.setLayout(new GridLayout(0, 2));

			// Create the labels and input fields
			importParts.add(new JLabel(LangStringResources
					.getString("certificatemanagement.exportarchive.includecerts")));
			importParts.add(includeCerts);

			importParts.add(new JLabel(LangStringResources
					.getString("certificatemanagement.exportarchive.password")));
			importParts.add(password);

			importParts.add(new JLabel(LangStringResources
					.getString("certificatemanagement.exportarchive.confirmpassword")));
			importParts.add(confirmPassword);

			password.setEnabled(true);
			confirmPassword.setEnabled(true);
			// Disables both password fields while certificates are excluded, since no password is
			// needed then.
			includeCerts.addItemListener(new ItemListener(){

				public void itemStateChanged(final ItemEvent e) {
					password.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
					confirmPassword.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				}});

			// The dialog repeats until a usable password is entered or the user stops; 0 is
			// OK_OPTION.
			while( includePassword == false && useCertAction == 0 ) {
				useCertAction = JOptionPane.showConfirmDialog(
						null,
						importParts,
						LangStringResources.getString("certificatemanagement.exportarchive.title"),
						JOptionPane.OK_CANCEL_OPTION);

				// Cancel or closing the dialog leaves useCertAction not equal to OK, so the export
				// is skipped below.
				if( useCertAction != JOptionPane.OK_OPTION ) {
					break;
				}

				// Always true here because every other result broke out above.
				if( useCertAction == JOptionPane.OK_OPTION ) {
					if( includeCerts.isSelected() ) {
						final String passwordText = new String(password.getPassword());
						final String confirmText = new String(confirmPassword.getPassword());

						// A blank password is checked first, so an empty password with an empty
						// confirmation reports blank, not mismatch.
						if( passwordText.equals("") || !passwordText.equals(confirmText) ) {
							if( passwordText.equals("") ) {
								JOptionPane.showMessageDialog(
										null,
										LangStringResources
												.getString("certificatemanagement.exportarchive.blankpassword.message"),
										LangStringResources
												.getString("certificatemanagement.exportarchive.blankpassword.title"),
										JOptionPane.ERROR_MESSAGE);
							} else {
								JOptionPane.showMessageDialog(
										null,
										LangStringResources
												.getString("certificatemanagement.exportarchive.matchpassword.message"),
										LangStringResources
												.getString("certificatemanagement.exportarchive.matchpassword.title"),
										JOptionPane.ERROR_MESSAGE);
							}
						} else {
							includePassword = true;
						}
					} else {
						// OK with certificates unchecked exports without a password, and
						// includePassword stays false.
						break;
					}
				}
			}
		}

		// The export runs on a separate thread so the UI stays responsive while the progress
		// dialog is shown.
		if( useCertAction == JOptionPane.OK_OPTION ) {
			(new Thread() {
				@Override
				public void run() {
					// Instantiate a progress bar thread here so it does the
					// appropriate clean up
					ProgressThread progressBar = ProgressThread.create(
							"Export Thread",
							LangStringResources.getString("progress.exporttitle"),
							LangStringResources.getString("progress.exportdesc"),
							LangStringResources.getString("progress.exportdialogtitle"));
					progressBar.start();

					// Errors found while exporting
					Vector<String> errMessages = new Vector<String>();
					String tempFilePath = "";
					String localPath = "";
					FileTransfer file = new FileTransfer();
					JCIFileInfo fileInfo = null;
					// The current time in milliseconds becomes the token that links the GetFile,
					// WriteFile, DoneWithTempFile and FinalizeFile calls for this one transfer.
					String readyString = "" + (new Date()).getTime();
					ArchiveWS.Result exportResult = null;

					try {
						// Call web service to copy the database files into a
						// temporary file
						if( includePassword ) {
							// The password is read from the field at this point, not when OK was
							// pressed.
							exportResult =
									archiveWebService.DatabaseExport(MetasysProperties
											.getArchiveName(), new String(password.getPassword()));
						} else {
							exportResult =
									archiveWebService.DatabaseExport(MetasysProperties
											.getArchiveName());
						}

						// A nonzero server error code is mapped to its dictionary name and skips
						// the transfer steps.
						if( exportResult.errorCode.intValue() != 0 ) {
							errMessages.add(DictionaryUtil.getErrorName(exportResult.errorCode.intValue()));
						}
					} catch( CommandExecutionException e ) {
						errMessages.add(LangStringResources.getString("DBExport.internalErrorExport"));
					}
					if( errMessages.isEmpty() ) {
						// If the server returns no payload, tempFilePath stays empty and is still
						// passed to the file-info request.
						if( exportResult != null && exportResult.payload != null ) {
							tempFilePath = exportResult.payload;
						}
						try {
							// Get the file information from the web service
							fileInfo = fileTransferWebService.GetFileInfoAndPieces(
									localPath,
									tempFilePath,
									readyString);
						} catch( CommandExecutionException e ) {
							// Numeric strings such as "516" are turned into dictionary error names
							// by displayMessage.
							errMessages.add("516");
							logger.error("DBExport.GetFileInfoAndPieces Error", e);
						}
					}

					// Create the backup file locally
					if( errMessages.isEmpty() ) {
						if( fileInfo != null ) {
							// Pieces are fetched by index from 0 to pieces minus 1, in order, and
							// each one is written as it arrives. The first failure stops the loop.
							for( int i = 0; i < fileInfo.pieces; i++ ) {
								// Move the temporary file from the server to the
								// client
								String fileChunk = "";
								try {
									fileChunk =
											fileTransferWebService.GetFile(
													localPath,
													tempFilePath,
													i,
													readyString);
								} catch( CommandExecutionException e ) {
									errMessages.add("520");
									logger.error("DBExport.GetFile Error with Piece:" + i, e);
									break;
								}

								// Write the piece of file to the local file
								if( fileChunk != "" ) {
									int filePiece =
											file.WriteFile(
													theFile.getAbsolutePath(),
													i,
													readyString,
													fileChunk);
									// A nonzero WriteFile result is stored as its numeric string
									// so displayMessage can resolve it to an error name.
									if( filePiece != 0 ) {
										errMessages.add("" + filePiece);
										break;
									}
								}
							}
						}
					}

					// Clean up the file readies
					try {
						// Runs even after earlier errors so the server side can release its
						// temporary file.
						fileTransferWebService.DoneWithTempFile(
								localPath,
								tempFilePath,
								false,
								true,
								readyString);
					} catch( CommandExecutionException e ) {
						logger.error("DBExport.DoneWithTempFile Error", e);
					}

					// Finalize the local file
					int finalizationResult = file.FinalizeFile(theFile.getAbsolutePath(), readyString);
					if( finalizationResult != 0 ) {
						errMessages.add("" + finalizationResult);
					}

					// Display the message
					progressBar.setStopNow(true);
					displayMessage(errMessages);
				}
			}).start();
		}
	}

	/**
	 * Checks to be sure the data hierarchy and archive information is correct.
	 * 
	 * @return error messages
	 */
	private Vector<String> validateExportRequirements() {
		// An empty result means validation passed.
		Vector<String> errorCodes = new Vector<String>();

		// Check the Configuration/Archive/File node children
		Collection<Node> archiveNodes = WizardUtil.getNodeList(FrameworkProperties.getConfigArchiveFileNode());
		// A missing or empty archive list returns at once with a single error.
		if( archiveNodes == null || archiveNodes.size() == 0 ) {
			errorCodes.add(LangStringResources.getString("DBExport.EmptyArchive"));
			return errorCodes;
		}

		// Go through each archive node and ensure there is something in the site
		for( Node node : archiveNodes ) {
			// Ignore the site
			if( node.getReference().equalsIgnoreCase("SCT:SCT/$site") ) {
				continue;
			}

			// Verify there is a Server or Device in the node
			if( NodeUtil.getDeviceAndServerCount(node.getReference()) <= 0 ) {
				errorCodes.add(LangStringResources.getString("DBExport.EmptySite"));
				// Reports the empty-site error once, even if several nodes are empty.
				break;
			}
		}
		return errorCodes;
	}

	/**
	 * Displays any messages returned as a result of actions on the file.
	 * 
	 * @param errorCodes
	 *            error messages
	 */
	private void displayMessage(Vector<String> errorCodes) {
		// Check for any file errors
		int numErrors = errorCodes.size();
		// An empty list means success, so the success box is shown.
		if( numErrors <= 0 ) {
			WizardUtil.displayMessageBox(
					MetasysProperties.metasysFrameRootPane,
					LangStringResources.getString("DBExport.ExportSuccess"));
		} else {
			// Display the error message string
			String summaryErrorMsg = "";
			for( String errorItem : errorCodes ) {
				try {
					// Entries that parse as integers are error codes and are shown by name with
					// the code, for example "Name (516)". Any other entry is shown as given.
					int errCode = Integer.parseInt(errorItem);

					// If this is an error code, get the string that
					// corresponds to it
					summaryErrorMsg += DictionaryUtil.getErrorName(errCode) + " (" + errCode + ")";
					summaryErrorMsg += "\n";
				} catch( Exception e ) {
					summaryErrorMsg += errorItem + "\n";
				}
			}

			// Strip off the last \n
			int cr = summaryErrorMsg.lastIndexOf('\n');
			summaryErrorMsg = summaryErrorMsg.substring(0, cr);
			WizardUtil.displayErrorBox(
					MetasysProperties.metasysFrameRootPane,
					LangStringResources.getString("Wizard.JOptionAlert"),
					LangStringResources.getString("DBExport.ExportErrors"),
					summaryErrorMsg,
					null);
		}
		return;
	}

	/**
	 * Allow the user to browse to find a file name for export.
	 * 
	 * @param name
	 *            (String - Name of archive file to export)
	 */
	private int browseForFile(
			String name) {
		int fileChooseResults = -1;
		JFileChooser fileChooser = new JFileChooser() {
			/**
			 * Properly format the title and messages in the confirm overwrite
			 * dialog
			 */
			@Override
			public void approveSelection() {

				File f = withExportExtension(getSelectedFile());
				// The overwrite prompt applies only to a file that already exists. Answering NO
				// keeps the chooser open.
				if( f.exists() ) {
					int result = JOptionPane.YES_OPTION;
					String msgText = null;
					String dialogTitle;
					try {
						// If getCanonicalPath fails, msgText stays null and the prompt is shown
						// with no message text.
						Object[] pathName = { new String(f.getCanonicalPath()) };
						msgText =
								MessageFormat.format(
										LangStringResources.getString("common.filealreadyexists"),
										pathName);
					} catch( IOException e ) {
						logger.error("Error retrieving path information.\n  " + e.getMessage());
					}
					dialogTitle = LangStringResources.getString("common.savetofile");
					result =
							JOptionPane.showConfirmDialog(
									getTopLevelAncestor(),
									msgText,
									dialogTitle,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);

					switch( result ) {
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.NO_OPTION:
						return;
					case JOptionPane.YES_OPTION:
						// fall to super.approveSelection()
						break;
					}
				}
				// call super to handle rest of approval
				super.approveSelection();
			}
		};

		fileChooser.setMultiSelectionEnabled(false);
		FileFilter fileFilter = new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC);
		fileChooser.addChoosableFileFilter(fileFilter);
		// Only the export file type can be selected.
		fileChooser.setAcceptAllFileFilterUsed(false);

		// Initialize the first time through
		if( currentDirectory == null ) {
			currentDirectory = fileChooser.getCurrentDirectory();
		}

		// Get the directory to begin in from last Export/Import
		fileChooser.setCurrentDirectory(currentDirectory);
		// The archive name is offered as the default, for example "Site1.dbexport".
		if( name != null ) {
			fileChooser.setSelectedFile(new File(
					currentDirectory.getPath(),
					name + "." + FILE_EXTENSION));
		}

		fileChooseResults =
				fileChooser.showDialog(
						MetasysProperties.metasysFrameRootPane,
						LangStringResources.getString("DBExport.saveFile"));
		// If the user didn't hit the select button return
		if( fileChooseResults != JFileChooser.APPROVE_OPTION ) {
			return fileChooseResults;
		}

		// Get the selected file
		theFile = fileChooser.getSelectedFile();

		// Update currentDirectory
		if( theFile != null ) {
			currentDirectory = fileChooser.getCurrentDirectory();
		}

		// If no file extension provided, add it
		if( theFile != null ) {
			theFile = withExportExtension(theFile);
		}

		return fileChooseResults;
	}

	/**
	 * Appends the extension when it is missing, for example "backup" becomes "backup.dbexport".
	 * A name like "x.DBEXPORT" also gets it, because the check is case-sensitive.
	 */
	private static File withExportExtension(File f) {
		if( !f.getName().endsWith("." + FILE_EXTENSION) ) {
			return new File(f.getAbsoluteFile() + "." + FILE_EXTENSION);
		}
		return f;
	}
}
