/*
 * Lets the user pick one or more spreadsheet files and imports each one on its own background
 * thread against the archive server. Each thread asks the archive service for a temporary upload
 * location, sends the file to it piece by piece through the file transfer service, finalizes the
 * upload, then asks the archive service to import the spaces. All these steps share one request id
 * and one error list, and each step runs only while that list is still empty. When errors were
 * collected, the server temp file is removed and the messages are shown together in one dialog.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWSImpl;
import com.rennovio.metasys.command.remote.DatabaseImportResult;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class sends the command for import spaces to the server.
 */
public class ImportSpacesCommand extends AbstractCommand
{
	private static final Logger logger = LogManager.getLogger(ImportSpacesCommand.class);
	protected static final String FILE_EXTENSION = "xlsx"; //$NON-NLS-1$
	/**
	 * Read once when the class is initialized; it labels the spreadsheet filter offered in the
	 * file chooser.
	 */
	protected static String FILE_TYPE_DESC = LangStringResources.getString("Spaces.FileType"); //$NON-NLS-1$
	/**
	 * Both service clients are static, so every import thread of every instance calls through the
	 * same two objects.
	 */
	private static ArchiveWSImpl archiveWebService = new ArchiveWSImpl();
	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();
	/**
	 * Read and written only inside nextRequestId, whose class-level lock keeps concurrent threads
	 * from handing out the same id.
	 */
	private static long lastRequestId = 0;
	
	private static synchronized long nextRequestId()
	{
		// Takes the larger of the clock and one past the last id, so ids strictly increase: two
		// calls in millisecond 1000 return 1000 and 1001, and a call at 1000 after last id 1005
		// returns 1006.
		long id = Math.max(new Date().getTime(), lastRequestId + 1);
		lastRequestId = id;
		return id;
	}
	
	
	/**
	 * The constructor of ImportSpacesCommand
	 */
	public ImportSpacesCommand()
	{
		
	}

	/**
	 * Initiates the browsing process and makes progress icon appear
	 */
	public void execute() throws CommandExecutionException
	{
		try
		{
			// A null array means the dialog was cancelled or nothing usable was chosen, so no
			// thread starts and the cursor is left unchanged.
			File fileArray[] = browseForFiles();
			if(fileArray == null)
			{
				return;
			}
			
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// One thread per selected file, each with its own request id, progress dialog and
			// error list, so a failure on one file does not stop the others.
			for(int i = 0; i < fileArray.length; i++)
			{
				final File file = fileArray[i];
				new Thread()
				{
					public void run()
					{
						DatabaseImportResult impRslt = null;
						// The request id is the current time in milliseconds, raised where
						// needed so that every thread gets a distinct id.
						String requestId = Long.toString(nextRequestId());
						ProgressThread progressThread = ProgressThread.create("Import Spaces Thread", LangStringResources.getString("progress.importtitle"), //$NON-NLS-1$//$NON-NLS-2$
								LangStringResources.getString("progress.importdesc"), LangStringResources.getString("progress.importdialogtitle")); //$NON-NLS-1$//$NON-NLS-2$
						progressThread.start();
						//The returned localErrorList is not empty only when it has error Messages to be displayed
						Vector localErrorList = new Vector();
						String location2Import = "";
												
						int importError = -1;
						
						try
						{
							//Get the spaces file transfer Location
							impRslt = archiveWebService.DatabaseImport(MetasysProperties.getArchiveName(), requestId, "getTempLocation"); //$NON-NLS-1$
							if (impRslt == null)
							{
								localErrorList.add(LangStringResources.getString("Wizard.CreateObjectFailed")); //$NON-NLS-1$
							}
							else if (impRslt.getStatusCode().intValue() != 0)
							{
								importError = impRslt.getStatusCode();
								// importError is already nonzero here, so only a status of -1
								// fails this test; it adds nothing, leaving the list empty and
								// letting the upload go ahead.
								if (importError != -1 && importError != 0)
									localErrorList.add(String.valueOf(importError));
							}
						}
						catch(CommandExecutionException e)
						{
							localErrorList.add(LangStringResources.getString("DBExport.internalErrorExport")); //$NON-NLS-1$ // internal error
						}
						
						// An empty list here implies impRslt is non-null, because the null case
						// always adds an error; its note carries the server path the pieces are
						// posted to.
						if (localErrorList.isEmpty())
						{
							location2Import = impRslt.getNote();
							FileTransfer fileTransferObject = new FileTransfer();
							JCIFileInfo fileInfo = fileTransferObject.ReadFileInfo(file.getAbsolutePath(), true, requestId);
							// Piece i is read locally and posted under the same index i; empty
							// pieces are skipped rather than posted.
							for (int i = 0; i < fileInfo.pieces; ++i) 
							{
								String fileData = fileTransferObject.ReadFile (file.getAbsolutePath(), i, requestId);
								if (!fileData.isEmpty()) {
									try
									{
										fileTransferWebService.PostFile("", location2Import, i, fileData, requestId); //$NON-NLS-1$
									}
									catch(CommandExecutionException e)
									{
										// The first failed post records code 520 and leaves the
										// loop, so later pieces are not sent.
										localErrorList.add(String.valueOf(520));
										logger.error("Failed to postFile for Database Import", e); //$NON-NLS won't translate //$NON-NLS-1$
										break;
									}
								}
							}
							// Runs after the loop whether it finished or broke, releasing the
							// local read state tied to this request id.
							fileTransferObject.DoneWithFile (file.getAbsolutePath(), false, false, requestId);
						}
						
						//Finalize file transfer.
						if(localErrorList.isEmpty())
						{
							try
							{
								fileTransferWebService.FinalizeFile("", location2Import, requestId); //$NON-NLS-1$
							}
							catch(CommandExecutionException e)
							{
								localErrorList.add(String.valueOf(520));
								logger.error("Failed to finalize file for Database Import", e); //$NON-NLS won't translate //$NON-NLS-1$
							}
						}
						
						if (localErrorList.isEmpty())
						{
							//invoke import spaces on server
							String methodToInvoke="importSpaces";
							// The import itself is requested only after a complete, finalized
							// upload, under the same request id as that upload.
							try
							{
								impRslt = archiveWebService.DatabaseImport(MetasysProperties.getArchiveName(), requestId, methodToInvoke);
								if (impRslt == null)
								{
									localErrorList.add(LangStringResources.getString("Wizard.CreateObjectFailed")); //$NON-NLS-1$
								}
								else if (impRslt.getStatusCode().intValue() != 0)
								{
									importError = impRslt.getStatusCode();
									if (importError != -1 && importError != 0) {
										localErrorList.add(String.valueOf(importError));
										// On failure both the numeric status and the server's
										// error text are listed, whereas the first request lists
										// only the status.
										localErrorList.add(impRslt.getErrorString());
									}
								}
							}
							catch (CommandExecutionException e)
							{
								logger.error("Failed to Import Archive", e); //$NON-NLS won't translate //$NON-NLS-1$
								localErrorList.add(LangStringResources.getString("DBExport.internalErrorExport")); //$NON-NLS-1$ // internal database error
							}
						}
						
						// Clean temp file.
						if (!localErrorList.isEmpty())
						{
							try
							{
								// Runs only when errors were collected; if the first request
								// failed, location2Import is still the empty string it started as.
								// A cleanup failure is only logged, so it never replaces the
								// errors already gathered.
								fileTransferWebService.DoneWithTempFile("", location2Import, true, true, requestId); //$NON-NLS-1$
							}
							catch(CommandExecutionException e)
							{
								logger.error("Failed to Clean Temp File", e); //$NON-NLS won't translate //$NON-NLS-1$
							}
						}
						
						// The progress indicator is stopped whether the import succeeded or
						// collected errors, and before any error dialog appears.
						progressThread.setStopNow(true);
						
						//Display any errors 
						if (!localErrorList.isEmpty())
						{
							displayMessage(localErrorList);
						}
					}
				}.start();
			}
	
			// Restored as soon as the threads are started, not when they finish; the imports keep
			// running after execute returns.
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
		}
		catch(Exception e)
		{
			// Only failures on this calling thread land here; exceptions thrown inside the import
			// threads are not caught by this handler.
			e.printStackTrace();
			logger.error(e.getClass() + ": " +e.getMessage(), e); //$NON-NLS won't translate //$NON-NLS-1$
		}
	}
		
	/**
	 * This method would display all the messages 
	 * @param localErrorList
	 */
	private void displayMessage(Vector localErrorList)
	{
		String errorListString="";
		for (Iterator iterator = localErrorList.iterator(); iterator.hasNext();)
		{
			errorListString+=(String) iterator.next()+"\n"; //$NON-NLS won't translate //$NON-NLS-1$
		}

		String messageBoxTitle = LangStringResources.getString("Wizard.JOptionNotice"); //$NON-NLS-1$
		
		// Drops the trailing newline, so ["520"] becomes "520". Callers pass only a non-empty
		// list; an empty one would leave no newline and make substring throw.
		errorListString=errorListString.substring(0,errorListString.lastIndexOf('\n'));
		WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, messageBoxTitle, 
				LangStringResources.getString("SumDef.ImportErrors"), errorListString, null);
	}
	
	/**
	 * Brings up the browse dialog for the file selection
	 * @return the selected files, or null if none
	 */
	private File[] browseForFiles()
	{
		// getUserName() and currentDirectory should never be null, but just in case
		if ((ExportSummaryDefCmd.currentUserName == null) ||
			(!ExportSummaryDefCmd.currentUserName.equals(FrameworkProperties.getUserName())))
		{
			// user has changed, start at home
			ExportSummaryDefCmd.currentUserName = FrameworkProperties.getUserName();
			ExportSummaryDefCmd.currentDirectory = new File(System.getProperty("user.home")); //$NON-NLS-1$
		}
		// The remembered user and folder are static fields of ExportSummaryDefCmd, so the folder
		// outlives this command and is reset to the home folder when the logged-in user changes.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		FileChooserFilter xlsxFilter = new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC);

		fileChooser.addChoosableFileFilter(xlsxFilter);
		// The xlsx filter is both added and made current, so matching files are listed first.
		fileChooser.setFileFilter(xlsxFilter);

		if (ExportSummaryDefCmd.currentDirectory != null)
		{
			fileChooser.setCurrentDirectory(ExportSummaryDefCmd.currentDirectory);
		}
		int returnVal = fileChooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("SumDef.openFile")); //$NON-NLS-1$
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return null;
		File file = fileChooser.getSelectedFile();
		if (file == null)
			return null;
		// Stored only after an approved selection, so cancelling keeps the previously remembered
		// folder.
		ExportSummaryDefCmd.currentDirectory = fileChooser.getCurrentDirectory();
		fileChooser.getSelectedFiles();
		File[] fileArray = fileChooser.getSelectedFiles();
		// Null or empty is treated like a cancel.
		if(fileArray == null || fileArray.length <= 0)
		{
			return null;
		}
		else
		{
			return fileArray;
		}
	}
}
