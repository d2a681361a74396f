/*
 * Uploads a user-chosen local .csv file to the server and asks ArchiveWS to apply the renames it
 * holds. execute gets the file from browseForFiles, asks the server for the upload path, and sends
 * the file piece by piece through the shared file transfer web service under a random guid. It
 * then finalizes the file on the server and reports the import status in a message box. As in the
 * export command, the chosen folder is kept in static fields and reset when the user name changes.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileFilter;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This command class handles the Import Space Tree Rename operation
 */
public class SpaceTreeRenameImportCmd extends AbstractCommand
{
	public static String currentUserName;
	public static File currentDirectory = new File(System.getProperty("user.home"));
	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();

	/*
	 * imports the selected .csv file with the tree rename information
	 */
	@Override
	public void execute() throws CommandExecutionException
	{
		String statusString;
		File importFile;

		// open Local file browse dialog
		importFile = browseForFiles();
		if (importFile == null)
		{
			return;
		}

		// open a message dialog indicating file doesn't exist
		if (!importFile.exists())
		{
			// A name typed into the chooser need not exist, so a missing file is reported by name
			// and nothing is sent.
			JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, MessageFormat.format(
					LangStringResources.getString("common.filedosentexist"), importFile.getName()),
					LangStringResources.getString("common.filechooser.openDialogTitleText"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// A Random seeded with the current milliseconds gives a value from 0 to Integer.MAX_VALUE
		// - 1; its decimal string identifies this transfer on both the local and the server side.
		String guid = (new Random(new Date().getTime())).nextInt(Integer.MAX_VALUE) + "";
		String filePath = ArchiveWS.GetSpaceTreeImportPath(importFile.getName());

		FileTransfer fileTransferAgent = new FileTransfer();
		// The returned info carries the piece count that bounds the upload loop below.
		JCIFileInfo fileInfo = fileTransferAgent.ReadFileInfo(importFile.getAbsolutePath(), true, guid);

		// read the file into pieces and upload them to the server
		boolean postFailed = false;
		for (int i = 0; i < fileInfo.pieces; i++)
		{
			String pieceRead = fileTransferAgent.ReadFile(importFile.getAbsolutePath(), i, guid);
			// Empty pieces are skipped rather than posted. A failed post stops the loop, and
			// finalize is then not attempted.
			if (!pieceRead.isEmpty())
			{
				try
				{
					fileTransferWebService.PostFile("", filePath, i, pieceRead, guid);
				}
				catch (CommandExecutionException e)
				{
					logger.error("Failed to postFile for Database Import", e);
					postFailed = true;
					break;
				}
			}
		}
		// Called after the loop whether or not a post failed, so DoneWithFile runs for the local
		// file before either return.
		fileTransferAgent.DoneWithFile(importFile.getAbsolutePath(), false, false, guid);
		if (postFailed)
		{
			return;
		}

		try
		{
			// The import runs only after finalizing; a finalize failure reaches the outer catch
			// and is only logged, with no message shown.
			fileTransferWebService.FinalizeFile("", filePath, guid);
			statusString = null;
			try
			{
				statusString = ArchiveWS.ImportItemsForRename(filePath);
			}
			catch (Exception e)
			{
				logger.error("exception caught for import space tree file ", e);
				WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
						LangStringResources.getString("DBExport.spaceTree.internalErrorImport"));
				return;
			}

			try
			{
				// The status string decides the message: "0" shows success, another integer such
				// as "3" is logged and shows the generic error, and text that is not an integer is
				// shown to the user as it stands.
				int status = Integer.parseInt(statusString);
				if (status == 0)
				{
					WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
							LangStringResources.getString("DBExport.ImportSuccess"));
				}
				else
				{
					logger.error("Error status forimport space tree file " + status);
					WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
							LangStringResources.getString("DBExport.internalErrorImport"));
				}
			}
			catch (Exception e)
			{
				WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, statusString);
			}

		}
		catch (CommandExecutionException e)
		{
			logger.error("Failed to finalize file for Database Import", e);
		}
	}

	private File browseForFiles()
	{
		String userName = FrameworkProperties.getUserName();
		if (currentUserName == null || !currentUserName.equals(userName))
		{
			currentUserName = userName;
			currentDirectory = new File(System.getProperty("user.home"));
		}
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false);

		String[] extensions =
		{ "csv" };
		ResourceFileFilter resFileExtFF = new ResourceFileFilter(extensions, LangStringResources.getString("relabel.fileType"));

		fc.addChoosableFileFilter(resFileExtFF);
		fc.setFileFilter(resFileExtFF);

		if (currentDirectory != null)
		{
			fc.setCurrentDirectory(currentDirectory);
		}
		File selectedFile = null;

		fc.setDialogTitle(LangStringResources.getString("relabel.import.title"));

		int returnVal = fc.showDialog(MetasysProperties.metasysFrameRootPane,
				LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import"));

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selectedFile = fc.getSelectedFile();
			if (selectedFile != null)
			{
				currentDirectory = fc.getCurrentDirectory();
			}
		}
		else
		{
			return null;
		}
		return selectedFile;
	}
}
